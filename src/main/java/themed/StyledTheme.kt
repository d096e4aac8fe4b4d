package themed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.YooColors
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * YooTheme as an SDK activity's caller styled it: the style's palette, dark flag and fonts. Without a style
 * (or a part of it) the theme's defaults apply.
 */
@Composable
fun StyledTheme(style: ComposeStyle?, content: @Composable () -> Unit) {
    YooTheme(
        palette = style?.palette?.value ?: Palette(light = YooColors.defaultColorsLight, dark = YooColors.defaultColorsDark),
        darkTheme = style?.darkTheme ?: isSystemInDarkTheme(),
        fonts = style?.fontResources?.takeIf { it.isNotEmpty() }?.let { fonts ->
            FontFamily(fonts.map { Font(it.resId, FontWeight(it.weight), FontStyle(it.style)) })
        },
        content = content,
    )
}
