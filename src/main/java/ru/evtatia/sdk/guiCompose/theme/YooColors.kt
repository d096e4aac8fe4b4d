package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colour set of one theme (light or dark): text colours, background colours and the brand tint.
 */
@Immutable
data class YooColors(
    val type: TypeColors,
    val background: BackgroundColors,
    val theme: ThemeColors,
) {
    companion object {
        val defaultColorsLight = YooColors(TypeColors.light, BackgroundColors.light, ThemeColors.light)
        val defaultColorsDark = YooColors(TypeColors.dark, BackgroundColors.dark, ThemeColors.dark)
    }
}

/**
 * Text colours; inverse ones are for text on inverse (dark in light theme) backgrounds.
 */
@Immutable
data class TypeColors(
    val primary: Color,
    val secondary: Color,
    val disable: Color,
    val inverse: Color,
    val secondaryInverse: Color,
) {
    companion object {
        val light = TypeColors(
            primary = Color(0xFF1A1A1A),
            secondary = Color(0x8C000000),
            disable = Color(0x4D000000),
            inverse = Color(0xFFFFFFFF),
            secondaryInverse = Color(0x8CFFFFFF),
        )
        val dark = TypeColors(
            primary = Color(0xFFFFFFFF),
            secondary = Color(0x8CFFFFFF),
            disable = Color(0x4DFFFFFF),
            inverse = Color(0xFF1A1A1A),
            secondaryInverse = Color(0x8C000000),
        )
    }
}
