/*
 * Holds an optional suspend callback in a Parcelable. The callback is set only through the
 * constructors and kept in memory; the CREATOR comes from CallbackParcelableCreator.
 */
package spay.payment

import android.os.Parcel
import android.os.Parcelable

class CallbackParcelable: Parcelable {
    val callback: (suspend () -> Unit)?

    constructor() {
        // Null when built with the no-argument constructor.
        this.callback = null
    }

    constructor(callback: suspend () -> Unit) {
        this.callback = callback
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallbackParcelable> = CallbackParcelableCreator()
    }
}
