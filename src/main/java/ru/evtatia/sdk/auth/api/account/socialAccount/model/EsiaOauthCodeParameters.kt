/*
 * Carries the ESIA parameters across Android components as a Parcelable. writeToParcel writes the
 * eight fields as strings in declaration order, and CREATOR reads eight strings back in that same
 * order. The order and the count must stay matched on both sides, or fields come back shifted.
 */
package ru.evtatia.sdk.auth.api.account.socialAccount.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the ESIA authorization page needs to issue an OAuth code, as the account API hands it out.
 */
data class EsiaOauthCodeParameters(
    val clientId: String,
    val clientSecret: String,
    val scope: String,
    val timestamp: String,
    val state: String,
    val redirectUri: String,
    val responseType: String,
    val accessType: String
) : Parcelable {

    /**
     * Returns 0 because the class holds only strings and no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Adding a field means adding it here and in createFromParcel, and raising the count of 8
        // there.
        listOf(clientId, clientSecret, scope, timestamp, state, redirectUri, responseType, accessType)
            .forEach(dest::writeString)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how Android finds a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<EsiaOauthCodeParameters> {
            override fun createFromParcel(parcel: Parcel): EsiaOauthCodeParameters {
                // Reads exactly as many strings as writeToParcel writes; a null string read back
                // becomes an empty string.
                val values = List(8) { parcel.readString().orEmpty() }
                // The indexes follow the write order: values[0] is clientId and values[7] is
                // accessType.
                return EsiaOauthCodeParameters(
                    values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]
                )
            }

            // Gives an array of nulls of the requested size, for example size 3 gives three null
            // slots.
            override fun newArray(size: Int) = arrayOfNulls<EsiaOauthCodeParameters>(size)
        }
    }
}
