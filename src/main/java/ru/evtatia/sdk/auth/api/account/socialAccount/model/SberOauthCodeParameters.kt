/*
 * Carries the Sber ID parameters across Android components as a Parcelable. writeToParcel and
 * CREATOR both handle exactly four strings, in declaration order, and must stay in step.
 */
package ru.evtatia.sdk.auth.api.account.socialAccount.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What Sber ID needs to issue an OAuth code, as the account API hands it out.
 */
data class SberOauthCodeParameters(
    val clientId: String,
    val state: String,
    val nonce: String,
    val scope: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is clientId, state, nonce, scope; createFromParcel relies on it.
        listOf(clientId, state, nonce, scope).forEach(dest::writeString)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SberOauthCodeParameters> {
            override fun createFromParcel(parcel: Parcel): SberOauthCodeParameters {
                // Reads four strings, turning a null into an empty string; the count must match
                // the fields written.
                val values = List(4) { parcel.readString().orEmpty() }
                return SberOauthCodeParameters(values[0], values[1], values[2], values[3])
            }

            // Gives an array of nulls of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<SberOauthCodeParameters>(size)
        }
    }
}
