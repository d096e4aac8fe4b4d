package parcelers

import android.os.Parcel
import kotlinx.parcelize.Parceler
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.two_fa.parcelable.YooColorsParceler

/** Writes the light colours, then the dark ones; create reads them back in that order. */
object PaletteParceler : Parceler<Palette> {
    override fun Palette.write(parcel: Parcel, flags: Int) {
        YooColorsParceler.run {
            light.write(parcel, flags)
            dark.write(parcel, flags)
        }
    }

    override fun create(parcel: Parcel): Palette = Palette(
        light = YooColorsParceler.create(parcel),
        dark = YooColorsParceler.create(parcel),
    )
}
