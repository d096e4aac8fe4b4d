/*
 * Groups the accent tint colors with the button and icon color sets into one immutable value. It
 * offers a light and a dark preset, and each preset takes the ButtonColors and IconColors preset
 * of the matching mode.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import components.ButtonColors
import components.IconColors

@Immutable
data class ThemeColors(
    val tint: Color,
    val tintFade: Color,
    val tintGhost: Color,
    val tintBg: Color,
    val tintCard: Color,
    val tintSelection: Color,
    val tintTextInput: Color,
    val button: ButtonColors,
    val icon: IconColors,
) {
    companion object {
        /**
         * In this preset tintTextInput repeats the tint value, so changing the accent means
         * editing both fields.
         */
        val light = ThemeColors(
            tint = Color(0xFF8B3FFD),
            tintFade = Color(0xFFB08EE4),
            tintGhost = Color(0x268B3FFD),
            tintTextInput = Color(0xFF8B3FFD),
            tintBg = Color(0xFFECE8F0),
            tintCard = Color(0xFFFFFFFF),
            tintSelection = Color(0xFFBA8CFF),
            button = ButtonColors.light,
            icon = IconColors.light,
        )

        /**
         * Only tintBg, tintCard and the button and icon sets differ from light; the other tint
         * values are shared.
         */
        val dark = ThemeColors(
            tint = Color(0xFF8B3FFD),
            tintFade = Color(0xFFB08EE4),
            tintGhost = Color(0x268B3FFD),
            tintTextInput = Color(0xFF8B3FFD),
            tintBg = Color(0xFF17181F),
            tintCard = Color(0xFF303240),
            tintSelection = Color(0xFFBA8CFF),
            button = ButtonColors.dark,
            icon = IconColors.dark,
        )
    }
}
