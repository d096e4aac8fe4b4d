/*
 * Parcelize Parcelers for three theme colour groups. Each one writes its colours as a flat run of
 * longs and reads them back in the same order by name, so the write list and the create arguments
 * must stay aligned field for field. Nothing else is written, so the parcel holds no count.
 */
package ru.evtatia.sdk.two_fa.parcelable

import android.os.Parcel
import androidx.compose.ui.graphics.Color
import components.ButtonColors
import components.IconColors
import kotlinx.parcelize.Parceler
import ru.evtatia.sdk.guiCompose.theme.BackgroundColors
import ru.evtatia.sdk.guiCompose.theme.ThemeColors
import ru.evtatia.sdk.guiCompose.theme.TypeColors

// Each colour goes into the Parcel as its packed 64-bit value; every create reads the fields in the order
// its write wrote them.
private fun Parcel.write(colors: List<Color>) = colors.forEach { writeLong(it.value.toLong()) }

/**
 * Reverses write: the long's bits become the Color's ULong value again unchanged, colour space
 * included.
 */
private fun Parcel.readColor() = Color(readLong().toULong())

/**
 * Five colours, in the order primary, secondary, disable, inverse, secondaryInverse.
 */
internal object TypeColorsParceler : Parceler<TypeColors> {
    override fun TypeColors.write(parcel: Parcel, flags: Int) =
        parcel.write(listOf(primary, secondary, disable, inverse, secondaryInverse))

    override fun create(parcel: Parcel) = TypeColors(
        primary = parcel.readColor(),
        secondary = parcel.readColor(),
        disable = parcel.readColor(),
        inverse = parcel.readColor(),
        secondaryInverse = parcel.readColor(),
    )
}

/**
 * Sixteen colours. Adding one means placing it at the same position in both write and create.
 */
internal object BackgroundColorsParceler : Parceler<BackgroundColors> {
    override fun BackgroundColors.write(parcel: Parcel, flags: Int) = parcel.write(
        listOf(
            default, card, divider, border, ghost, tone, inverse, success, alert, ghostAlert,
            actionRipple, actionRippleInverse, white, black, cardInverse, iconBar,
        )
    )

    override fun create(parcel: Parcel) = BackgroundColors(
        default = parcel.readColor(),
        card = parcel.readColor(),
        divider = parcel.readColor(),
        border = parcel.readColor(),
        ghost = parcel.readColor(),
        tone = parcel.readColor(),
        inverse = parcel.readColor(),
        success = parcel.readColor(),
        alert = parcel.readColor(),
        ghostAlert = parcel.readColor(),
        actionRipple = parcel.readColor(),
        actionRippleInverse = parcel.readColor(),
        white = parcel.readColor(),
        black = parcel.readColor(),
        cardInverse = parcel.readColor(),
        iconBar = parcel.readColor(),
    )
}

/**
 * Fifteen colours: seven tints, then five button colours and three icon colours, which create
 * regroups into ButtonColors and IconColors.
 */
internal object ThemeColorsParceler : Parceler<ThemeColors> {
    override fun ThemeColors.write(parcel: Parcel, flags: Int) = parcel.write(
        listOf(
            tint, tintFade, tintGhost, tintBg, tintCard, tintSelection, tintTextInput,
            button.primaryContainer, button.primaryContent, button.secondaryContainer, button.secondaryContent,
            button.flatContent, icon.tint, icon.text, icon.background,
        )
    )

    /**
     * Kotlin evaluates arguments in the order written, so the nested ButtonColors and IconColors
     * reads consume the eighth to fifteenth longs.
     */
    override fun create(parcel: Parcel) = ThemeColors(
        tint = parcel.readColor(),
        tintFade = parcel.readColor(),
        tintGhost = parcel.readColor(),
        tintBg = parcel.readColor(),
        tintCard = parcel.readColor(),
        tintSelection = parcel.readColor(),
        tintTextInput = parcel.readColor(),
        button = ButtonColors(
            primaryContainer = parcel.readColor(),
            primaryContent = parcel.readColor(),
            secondaryContainer = parcel.readColor(),
            secondaryContent = parcel.readColor(),
            flatContent = parcel.readColor(),
        ),
        icon = IconColors(tint = parcel.readColor(), text = parcel.readColor(), background = parcel.readColor()),
    )
}
