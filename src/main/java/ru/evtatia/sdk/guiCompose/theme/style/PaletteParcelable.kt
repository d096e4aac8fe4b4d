/*
 * Wraps a Palette so it can travel as a Parcelable. Both writing and reading are delegated to
 * PaletteParceler's write and create extensions, which must agree on the field layout.
 * ComposeStyle reads this through CREATOR right after its presence flag.
 */
package ru.evtatia.sdk.guiCompose.theme.style

import ru.evtatia.sdk.guiCompose.theme.Palette

import parcelers.PaletteParceler

import android.os.Parcel
import android.os.Parcelable

class PaletteParcelable(val value: Palette) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // with brings PaletteParceler's extension functions into scope for Palette.
        with(PaletteParceler) {
            value.write(dest, flags)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaletteParcelable> = PaletteParcelableCreator()

    }

    class PaletteParcelableCreator : Parcelable.Creator<PaletteParcelable> {
        override fun createFromParcel(parcel: Parcel): PaletteParcelable {
            return PaletteParcelable(
                value = with(PaletteParceler) { create(parcel) }
            )
        }

        override fun newArray(size: Int): Array<PaletteParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
