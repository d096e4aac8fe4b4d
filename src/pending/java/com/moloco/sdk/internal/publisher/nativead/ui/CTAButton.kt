/*
 * Defines the call-to-action button styles for native ad templates. CTAMedium and CTASmall differ
 * only in the size, shape and text size they pass to the private CTA. CTA draws a Material Button
 * with a primaryColor background, white content and one line of NativeAdText.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.moloco.sdk.internal.primaryColor

/**
 * Used only by CTASmall. CTAMedium uses the square-cornered ctaShape.
 */
private val ctaSmallShape = RoundedCornerShape(3.dp)

val ctaTextSize = 10.sp

// Shapes
val ctaShape: Shape = RectangleShape

/**
 * Only horizontal padding is set, so the fixed heights below set the vertical size. With 10dp on
 * each side, the 94dp small button leaves 74dp of width for text.
 */
private val ctaContentPadding: PaddingValues = PaddingValues(horizontal = 10.dp)

@Composable
private fun CTA(
    modifier: Modifier = Modifier,
    shape: Shape,
    textSize: TextUnit,
    text: String,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        shape = shape,
        contentPadding = ctaContentPadding,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = primaryColor,
            contentColor = Color.White,
        ),
        modifier = modifier,
    ) {
        // Limits the label to one line, which fits the fixed 33dp and 30dp heights.
        NativeAdText(
            text = text,
            fontFamily = FontFamily.Default,
            fontSize = textSize,
            maxLines = 1,
        )
    }
}

@Composable
fun CTAMedium(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // Medium stretches to the full available width at 33dp high with 12sp text.
    CTA(
        modifier =
            modifier
                .fillMaxWidth()
                .height(33.dp),
        shape = ctaShape,
        textSize = ctaTextSizeLarge,
        text = text,
        onClick = onClick,
    )
}

val ctaTextSizeLarge = 12.sp

@Composable
fun CTASmall(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    CTA(
        modifier =
            modifier
                .size(width = 94.dp, height = 30.dp),
        shape = ctaSmallShape,
        textSize = ctaTextSize,
        text = text,
        onClick = onClick,
    )
}
