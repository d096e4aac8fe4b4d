package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontFamily
import theme.RippleTheme

/**
 * Outside YooTheme this falls back to the light default colors; being static, a newly provided
 * value recomposes the whole subtree.
 */
val LocalYooColors = staticCompositionLocalOf { YooColors.defaultColorsLight }

/**
 * @see dimens
 */
val LocalYooDimens = staticCompositionLocalOf { dimens }

val LocalYooTypography = staticCompositionLocalOf { typography }

/**
 * @param palette - светлая и темная цветовая палитра
 * @param darkTheme - признак текущей темы
 * @param rippleType - вариант ripple эффекта, по умолчанию [RippleType.Colored]
 * @param fonts - шрифт по умолчанию
 */
@Composable
fun YooTheme(
    palette: Palette = Palette(
        light = YooColors.defaultColorsLight,
        dark = YooColors.defaultColorsDark
    ),
    darkTheme: Boolean = isSystemInDarkTheme(),
    rippleType: RippleType = RippleType.Colored,
    fonts: FontFamily? = null,
    content: @Composable () -> Unit,
) {
    val dark = if (darkTheme) palette.dark else palette.light
    // wide screens get the 600dp dimension set
    val screenDimens = if (LocalConfiguration.current.screenWidthDp > 600) dimens600 else dimens
    // Default text color follows the chosen palette's primary type color; null fonts fall back to
    // defaultFontFamily.
    val typography = Typography(fonts ?: defaultFontFamily, dark.type.primary)
    CompositionLocalProvider(
        LocalYooColors provides dark,
        LocalYooDimens provides screenDimens,
        LocalYooTypography provides typography
    ) {
        RippleTheme(rippleType, content = content)
    }
}
