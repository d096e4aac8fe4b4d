/*
 * Passport event carrying an android.net.Uri. Equality and the hash defer entirely to the Uri's
 * own.
 */
package ru.evtatia.sdk.auth.passport

import android.net.Uri

class HandleBindEsiaResponse(val uri: Uri) : PassportEvent() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandleBindEsiaResponse) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "HandleBindEsiaResponse(uri=$uri)"
    }
}
