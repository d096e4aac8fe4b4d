/*
 * Carries theme settings (a dark flag, an optional palette and an optional font list) through a
 * Parcel using hand-written Parcelable code. writeToParcel and ComposeStyleCreator must keep the
 * same field order. The order is an int for darkTheme, then for each nullable field a 0/1 presence
 * flag, and for fonts a count followed by each element. Palette and font elements are written and
 * read by their own types' CREATORs.
 */
package ru.evtatia.sdk.guiCompose.theme.style

import android.os.Parcel
import android.os.Parcelable

data class ComposeStyle(
    val darkTheme: Boolean = false,
    val palette: PaletteParcelable? = null,
    val fontResources: List<FontResource>? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is stored as an int, and the reader treats any nonzero value as true.
        dest.writeInt(if (darkTheme) 1 else 0)
        if (palette == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            palette.writeToParcel(dest, flags)
        }
        if (fontResources == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count comes before the elements so the reader can presize the list and loop. For
            // example, two fonts are written as 1, 2, then two records.
            dest.writeInt(fontResources.size)
            fontResources.forEach { fontResource ->
                fontResource.writeToParcel(dest, flags)
            }
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ComposeStyle> = ComposeStyleCreator()

    }

    class ComposeStyleCreator : Parcelable.Creator<ComposeStyle> {
        override fun createFromParcel(parcel: Parcel): ComposeStyle {

            val darkTheme = parcel.readInt() != 0

            val palette = if (parcel.readInt() == 0) {
                null
            } else {
                PaletteParcelable.CREATOR.createFromParcel(parcel)
            }

            val fontResources = if (parcel.readInt() == 0) {
                null
            } else {
                // A size of 0 leaves the loop empty, so an empty list comes back as an empty list
                // and not as null.
                val size = parcel.readInt()
                ArrayList<FontResource>(size).apply {
                    for (i in 0..<size) {
                        add(FontResource.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            return ComposeStyle(
                darkTheme = darkTheme,
                palette = palette,
                fontResources = fontResources
            )
        }

        override fun newArray(size: Int): Array<ComposeStyle?> {
            return arrayOfNulls(size)
        }
    }

}
