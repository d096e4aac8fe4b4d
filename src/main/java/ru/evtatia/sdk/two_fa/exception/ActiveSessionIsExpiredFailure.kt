package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 *  Failure occurs when the session on the backend side is expired.
 */
internal data object ActiveSessionIsExpiredFailure : CodeExpiredFailure() {
    /**
     * Writes exactly one int, matching the single readInt in ActiveSessionIsExpiredFailureCreator;
     * change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // placeholder value, read back and ignored by ActiveSessionIsExpiredFailureCreator
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<ActiveSessionIsExpiredFailure> = ActiveSessionIsExpiredFailureCreator()
}
