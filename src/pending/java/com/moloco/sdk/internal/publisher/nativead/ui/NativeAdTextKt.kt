/*
 * Shows one line of native-ad text by default, wrapping Compose Material Text with a shared font,
 * zero letter spacing and ellipsis truncation; any click handler is attached to the caller's
 * modifier through withOptionalClick.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.moloco.sdk.Resources2

/**
 * Built once at file level, so every NativeAdText call reuses the same font family instead of
 * creating one on each recomposition.
 */
private val fontFamily =
    FontFamily(Font(Resources2.nativeAdFont))

@Composable
internal fun NativeAdText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    maxLines: Int = 1,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified, // actual value will be defined by MaterialTheme
    onClick: (() -> Unit)?,
) {
    // With the default maxLines of 1, text longer than the available width stays on one line and
    // ends in an ellipsis.
    Text(
        text = text,
        modifier = modifier.withOptionalClick(onClick = onClick),
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}
