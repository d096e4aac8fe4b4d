/*
 * Restores the ServerUnavailableFailure object from a parcel: one int is read and discarded, and
 * the same instance is returned; newArray gives an all-null array.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class UnknownFailureCreator : Parcelable.Creator<ServerUnavailableFailure> {
    override fun createFromParcel(parcel: Parcel): ServerUnavailableFailure {
        parcel.readInt() // placeholder value written by writeToParcel
        return ServerUnavailableFailure
    }

    override fun newArray(size: Int): Array<ServerUnavailableFailure?> = arrayOfNulls(size)
}
