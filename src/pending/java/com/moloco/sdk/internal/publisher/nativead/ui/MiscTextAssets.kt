/*
 * Defines the native ad's text styles as thin wrappers over NativeAdText, each fixing a color,
 * font weight and font size. Callers pass only the text, a modifier and an optional click handler.
 * The "Small" variants get the larger font (sponsor text 12 vs 10 sp, titles 15 vs 12 sp), just as
 * the small icon is larger than the medium one (64 vs 42 dp).
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.w_2
import androidx.compose.ui.unit.sp
import com.moloco.sdk.SponsorStrings

/**
 * Both sponsor text sizes and both titles share this gray; the sponsor label uses its own lighter
 * gray instead.
 */
private val labelColor = Color(0xFF505050)
private val boldFontWeight = w_2.b.h()
private val regularFontWeight = w_2.b.e()

@Composable
internal fun SponsorTextSmall(modifier: Modifier = Modifier, text: String, onClick: (() -> Unit)?) =
    NativeAdText(
        modifier = modifier,
        text = text,
        color = labelColor,
        fontWeight = regularFontWeight,
        fontSize = 12.sp,
        onClick = onClick,
    )

@Composable
internal fun SponsorTextMedium(modifier: Modifier = Modifier, text: String, onClick: (() -> Unit)?) =
    NativeAdText(
        modifier = modifier,
        text = text,
        color = labelColor,
        fontWeight = regularFontWeight,
        fontSize = 10.sp,
        onClick = onClick,
    )

/**
 * Takes no text and no click handler. Its text comes from a string resource, and it always passes
 * null for onClick.
 */
@Composable
internal fun SponsorLabel(modifier: Modifier = Modifier) = NativeAdText(
    modifier = modifier,
    text = stringResource(SponsorStrings.sponsorLabel),
    color = Color(0xFF969696),
    fontWeight = regularFontWeight,
    fontSize = 8.sp,
    onClick = null,
)

@Composable
internal fun TitleMedium(modifier: Modifier = Modifier, text: String, onClick: (() -> Unit)?) =
    NativeAdText(
        modifier = modifier,
        text = text,
        color = labelColor,
        fontWeight = boldFontWeight,
        fontSize = 12.sp,
        onClick = onClick,
    )

/**
 * Differs from TitleMedium only in its font size of 15 sp.
 */
@Composable
internal fun TitleSmall(modifier: Modifier = Modifier, text: String, onClick: (() -> Unit)?) =
    NativeAdText(
        modifier = modifier,
        text = text,
        color = labelColor,
        fontWeight = boldFontWeight,
        fontSize = 15.sp,
        onClick = onClick,
    )
