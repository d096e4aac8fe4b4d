/*
 * Restores InvalidTokenFailure from a parcel: the one int written by writeToParcel is read so the
 * parcel position advances, then the same object is returned.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class InvalidTokenFailureCreator : Parcelable.Creator<InvalidTokenFailure> {
    override fun createFromParcel(parcel: Parcel): InvalidTokenFailure {
        parcel.readInt() // placeholder value written by writeToParcel
        return InvalidTokenFailure
    }

    override fun newArray(size: Int): Array<InvalidTokenFailure?> = arrayOfNulls(size)
}
