/*
 * Rebuilds a ProcessingRequestFailure2 from a Parcel for Android's Parcelable machinery.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads what [ProcessingRequestFailure2.writeToParcel] wrote: the error, a 0/1 flag, then retryAfter.
 */
internal class ProcessingRequestFailureCreator : Parcelable.Creator<ProcessingRequestFailure2> {
    /**
     * The flag is read before retryAfter: 0 means null and nothing more is read, while any other
     * value means an int follows.
     */
    override fun createFromParcel(parcel: Parcel): ProcessingRequestFailure2 =
        ProcessingRequestFailure2(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt())

    override fun newArray(size: Int): Array<ProcessingRequestFailure2?> = arrayOfNulls(size)
}
