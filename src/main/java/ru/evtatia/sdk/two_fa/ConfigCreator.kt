/*
 * Rebuilds Config objects from a Parcel for Android's Parcelable mechanism.
 */
package ru.evtatia.sdk.two_fa

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

class ConfigCreator : Parcelable.Creator<Config> {
    /**
     * Values are read strictly in the order they were written; a null first string becomes empty,
     * and any nonzero int means true.
     */
    override fun createFromParcel(parcel: Parcel): Config = Config(
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readParcelable<ComposeStyle>(Config::class.java.classLoader) as ComposeStyle,
    )

    override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
}
