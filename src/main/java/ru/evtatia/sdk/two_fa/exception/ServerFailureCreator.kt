/*
 * Restores the ConfirmationFailure object from a parcel by reading and discarding one int, then
 * returning the object itself; newArray fills a sized array with nulls.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class ServerFailureCreator : Parcelable.Creator<ConfirmationFailure> {
    override fun createFromParcel(parcel: Parcel): ConfirmationFailure {
        parcel.readInt() // placeholder value written by writeToParcel
        return ConfirmationFailure
    }

    override fun newArray(size: Int): Array<ConfirmationFailure?> = arrayOfNulls(size)
}
