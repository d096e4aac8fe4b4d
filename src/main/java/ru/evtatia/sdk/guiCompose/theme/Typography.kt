/*
 * Every style in Typography is built by style from a size, a line height and a weight. All styles
 * share one font family and one colour, so changing either means creating a new Typography.
 * typography is the instance built with the default family and the light palette's primary colour.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val defaultFontFamily: FontFamily = FontFamily.Default

/** Default typography, for reads outside YooTheme. */
val typography = Typography(defaultFontFamily, TypeColors.light.primary)

/**
 * Text styles of the theme, all in [fontFamily] and drawn in [color] (the palette's primary text colour).
 */
@Immutable
class Typography(private val fontFamily: FontFamily, private val color: Color) {
    // Size and line height are both in sp, so they scale with the user's font setting; title1, for
    // example, is 28sp text on 34sp lines.
    private fun style(size: Int, lineHeight: Int, weight: FontWeight) = TextStyle(
        color = color,
        fontFamily = fontFamily,
        fontWeight = weight,
        fontSize = size.sp,
        lineHeight = lineHeight.sp,
    )

    val title1 = style(28, 34, FontWeight.Bold)
    val title2 = style(24, 30, FontWeight.Bold)
    val title3 = style(20, 26, FontWeight.Medium)
    val headline1 = style(16, 22, FontWeight.Medium)
    val body = style(16, 22, FontWeight.Normal)
    // This gives the same size, line height and weight as headline1, so the two TextStyles are
    // equal.
    val bodyMedium = style(16, 22, FontWeight.Medium)
    val caption1 = style(13, 18, FontWeight.Normal)
}
