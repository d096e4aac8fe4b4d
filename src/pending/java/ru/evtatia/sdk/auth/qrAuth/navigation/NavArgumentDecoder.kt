/*
 * Percent-decodes a raw navigation argument with Uri.decode, calls converter.a(), and returns the
 * decoded text.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import U8.a_2
import android.net.Uri

internal object NavArgumentDecoder {
    fun decodeArgument(
        rawValue: String,
        decodeMessage: String,
        converter: a_2.a_3
    ): String {
        val decoded = Uri.decode(rawValue)
        converter.a()

        return decoded
    }
}
