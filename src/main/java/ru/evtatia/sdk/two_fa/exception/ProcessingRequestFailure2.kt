package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Failure when request can't be processed right now.
 */
data class ProcessingRequestFailure2(
        val error: String? = null,
        val retryAfter: Int? = null
) : Failure2() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order is error, flag, value; ProcessingRequestFailureCreator must read them in
        // this order.
        parcel.writeString(error)
        // 0 means null, 1 is followed by the value
        if (retryAfter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(retryAfter)
        }
    }

    override fun describeContents(): Int = 0

    // string form uses the failure's name without the numeric suffix
    override fun toString(): String = "ProcessingRequestFailure(error=$error, retryAfter=$retryAfter)"

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android needs to unparcel this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessingRequestFailure2> = ProcessingRequestFailureCreator()
    }
}
