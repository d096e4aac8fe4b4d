/*
 * Stores YooColors in a Parcel and restores it by handing its type, background and theme groups to
 * their own parcelers in turn.
 */
package ru.evtatia.sdk.two_fa.parcelable

import android.os.Parcel
import kotlinx.parcelize.Parceler
import ru.evtatia.sdk.guiCompose.theme.YooColors

internal object YooColorsParceler : Parceler<YooColors> {

    override fun YooColors.write(parcel: Parcel, flags: Int) {
        TypeColorsParceler.run { type.write(parcel, flags) }
        BackgroundColorsParceler.run { background.write(parcel, flags) }
        ThemeColorsParceler.run { theme.write(parcel, flags) }
    }

    /**
     * Reads back in the same order write used, since the Parcel holds values by position only.
     */
    override fun create(parcel: Parcel): YooColors = YooColors(
        type = TypeColorsParceler.create(parcel),
        background = BackgroundColorsParceler.create(parcel),
        theme = ThemeColorsParceler.create(parcel),
    )
}
