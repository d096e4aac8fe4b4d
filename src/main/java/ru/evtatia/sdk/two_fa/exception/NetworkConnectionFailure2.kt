package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Failure when network connection is unavailable.
 * Known reasons could be following cases:
 *  - no internet access
 *  - request is timeout
 *  @param error describes the cause it happened
 */
data class NetworkConnectionFailure2(
    val error: String?
) : Failure2() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds only error, read back by NetworkConnectionFailureCreator.
        dest.writeString(error)
    }

    override fun describeContents(): Int = 0

    // string form uses the failure's name without the numeric suffix
    override fun toString(): String = "NetworkConnectionFailure(error=$error)"

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkConnectionFailure2> = NetworkConnectionFailureCreator()
    }
}
