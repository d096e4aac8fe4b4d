/*
 * Passport event carrying a response Uri and an optional return URL. Two events are equal only
 * when both fields match, with null equal to null.
 */
package ru.evtatia.sdk.auth.passport

import android.net.Uri

class HandleBindSberIdResponse(val uri: Uri, val returnUrl: String?) : PassportEvent() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandleBindSberIdResponse) return false

        if (uri != other.uri) return false
        if (returnUrl != other.returnUrl) return false

        return true
    }

    /**
     * A null return URL adds 0, giving 31 * uri hash.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + (returnUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HandleBindSberIdResponse(uri=$uri, returnUrl=$returnUrl)"
    }
}
