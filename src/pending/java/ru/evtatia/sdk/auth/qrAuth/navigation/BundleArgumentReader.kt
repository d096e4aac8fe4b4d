/*
 * Reads a string argument from a Bundle, returning the value stored under keyValueMessage, or null
 * when there is none.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import android.os.Bundle

internal object BundleArgumentReader {

    fun getArgument(
        bundle: Bundle,
        bundleName: String,
        key: String,
        keyName: String,
        keyValueMessage: String
    ): String? {

        return bundle.getString(keyValueMessage)
    }
}
