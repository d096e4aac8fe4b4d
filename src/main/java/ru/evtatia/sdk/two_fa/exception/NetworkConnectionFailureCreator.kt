/*
 * Rebuilds NetworkConnectionFailure2 from the single nullable string its writeToParcel writes, so
 * a null error message comes back as null.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

internal class NetworkConnectionFailureCreator : Parcelable.Creator<NetworkConnectionFailure2> {
    override fun createFromParcel(parcel: Parcel): NetworkConnectionFailure2 =
        NetworkConnectionFailure2(parcel.readString())

    override fun newArray(size: Int): Array<NetworkConnectionFailure2?> = arrayOfNulls(size)
}
