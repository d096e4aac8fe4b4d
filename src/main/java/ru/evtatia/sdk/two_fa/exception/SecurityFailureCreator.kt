/*
 * Turns a parcel back into the AccessDeniedFailure object by reading and discarding one int, then
 * returning that same instance; newArray gives an all-null array.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class SecurityFailureCreator : Parcelable.Creator<AccessDeniedFailure> {
    override fun createFromParcel(parcel: Parcel): AccessDeniedFailure {
        parcel.readInt() // placeholder value written by writeToParcel
        return AccessDeniedFailure
    }

    override fun newArray(size: Int): Array<AccessDeniedFailure?> = arrayOfNulls(size)
}
