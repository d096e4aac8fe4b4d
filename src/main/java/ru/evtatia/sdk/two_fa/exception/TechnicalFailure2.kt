package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import android.os.Parcelable

/**
 * Failure when something goes wrong (unknown error).
 */
data class TechnicalFailure2(
    val error: String? = null
) : Failure2() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only error is parcelled; TechnicalFailureCreator reads it back as a single string.
        parcel.writeString(error)
    }

    override fun describeContents(): Int = 0

    // string form uses the failure's name without the numeric suffix
    override fun toString(): String = "TechnicalFailure(error=$error)"

    companion object {
        /**
         * Android needs this as a static field to unparcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TechnicalFailure2> = TechnicalFailureCreator()
    }
}
