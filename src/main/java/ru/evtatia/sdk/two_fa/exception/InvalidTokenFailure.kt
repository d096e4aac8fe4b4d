package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Failure when the token is invalid.
 */
internal data object InvalidTokenFailure : Failure2() {
    /**
     * One int is written because the creator reads one; change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // placeholder value, read back and ignored by InvalidTokenFailureCreator
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<InvalidTokenFailure> = InvalidTokenFailureCreator()
}
