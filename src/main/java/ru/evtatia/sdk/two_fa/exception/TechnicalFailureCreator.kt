/*
 * Recreates TechnicalFailure2 from the one nullable string its writeToParcel writes, keeping a
 * null error as null.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class TechnicalFailureCreator : Parcelable.Creator<TechnicalFailure2> {
    override fun createFromParcel(parcel: Parcel): TechnicalFailure2 = TechnicalFailure2(parcel.readString())

    override fun newArray(size: Int): Array<TechnicalFailure2?> = arrayOfNulls(size)
}
