/*
 * Parcelable creator that reads nothing from the parcel, always returns a new CallbackParcelable,
 * and makes null-filled arrays.
 */
package spay.payment

import android.os.Parcel
import android.os.Parcelable

class CallbackParcelableCreator : Parcelable.Creator<CallbackParcelable> {
    override fun createFromParcel(parcel: Parcel): CallbackParcelable {
        return CallbackParcelable()
    }
    override fun newArray(size: Int): Array<CallbackParcelable?> {
        return arrayOfNulls(size)
    }
}
