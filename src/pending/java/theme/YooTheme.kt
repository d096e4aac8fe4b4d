/*
 * Provides the theme's colors, dimensions and typography to content through three composition
 * locals. It picks each of them from the dark flag, the screen width and an optional font family.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontFamily

/**
 * Static locals: composables outside any YooTheme read these defaults, and a newly provided value
 * recomposes the whole provided content.
 */
internal val LocalColors: ProvidableCompositionLocal<DelegateListener> =
    staticCompositionLocalOf { DelegateListener.light }
internal val LocalDimens: ProvidableCompositionLocal<Dimens> = staticCompositionLocalOf { DimensPresets.regular() }
internal val LocalTypography: ProvidableCompositionLocal<ActivityListener> =
    staticCompositionLocalOf { AgreementUtils.defaultTypography() }


/**
 * Тема, описывается через следующие ключевые элементы:
 *
 * - цвета
 *
 * - типографика
 *
 * - размеры
 */
@Composable
fun YooTheme(
    palette: Palette = Palette(
        light = DelegateListener.light,
        dark = DelegateListener.dark,
    ),
    isDark: Boolean = isSystemInDarkTheme(),
    fontFamily: FontFamily? = null,
    content: @Composable () -> Unit
) {
    // Widths above 600 dp take the wide preset, while exactly 600 stays regular. Reading
    // LocalConfiguration reruns this on configuration changes such as rotation.
    val dimens = if (LocalConfiguration.current.screenWidthDp > 600) DimensPresets.wide() else DimensPresets.regular()
    val colors = if (isDark) palette.dark else palette.light
    // The text colors of the chosen set feed typography, so its primary color follows isDark.
    val colorScheme = colors.text
    // A null fontFamily falls back to AgreementUtils' default family.
    val typo = ActivityListener(
        fontFamily ?: AgreementUtils.defaultFontFamily(),
        colorScheme.primary
    )

    CompositionLocalProvider(
        LocalColors provides colors,
        LocalDimens provides dimens,
        LocalTypography provides typo,
        content = content
    )
}
