package ru.evtatia.sdk.guiCompose.theme.style

import android.os.Parcel
import android.os.Parcelable

/**
 * One font of the theme's font family: a font resource with its weight (100..1000) and style (0 normal, 1 italic).
 */
data class FontResource(
    val resId: Int,
    val weight: Int = 400,
    val style: Int = 0,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resId)
        dest.writeInt(weight)
        dest.writeInt(style)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FontResource> = object : Parcelable.Creator<FontResource> {
            override fun createFromParcel(parcel: Parcel) = FontResource(parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<FontResource?> = arrayOfNulls(size)
        }
    }
}
