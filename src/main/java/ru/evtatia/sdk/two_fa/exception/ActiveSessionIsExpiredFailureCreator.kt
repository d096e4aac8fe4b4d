/*
 * Rebuilds ActiveSessionIsExpiredFailure from a parcel by reading the single int its writeToParcel
 * writes and returning the shared object, so no state is restored.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class ActiveSessionIsExpiredFailureCreator : Parcelable.Creator<ActiveSessionIsExpiredFailure> {
    override fun createFromParcel(parcel: Parcel): ActiveSessionIsExpiredFailure {
        parcel.readInt() // placeholder value written by writeToParcel
        return ActiveSessionIsExpiredFailure
    }

    override fun newArray(size: Int): Array<ActiveSessionIsExpiredFailure?> = arrayOfNulls(size)
}
