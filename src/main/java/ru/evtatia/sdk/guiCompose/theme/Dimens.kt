/*
 * Dimens gathers the theme's sizes as an immutable data class with defaults, so a variant
 * overrides only the values that differ. dimens600 changes three spacings: spaceM from 16 to 24dp,
 * spaceL from 20 to 28dp and spaceXL from 24 to 32dp. Every other value matches dimens. The two
 * ymAlertDialog proportion fields are plain Floats, not Dp.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes of the theme. [dimens] is the regular set, [dimens600] the one for screens wider than 600dp.
 */
@Immutable
data class Dimens(
    val space3XS: Dp = 2.dp,
    val spaceXS: Dp = 4.dp,
    val spaceS: Dp = 8.dp,
    val spaceM: Dp = 16.dp,
    val spaceL: Dp = 20.dp,
    val spaceXL: Dp = 24.dp,
    val spaceXXL: Dp = 32.dp,
    val space2XL: Dp = 32.dp,
    val space3XL: Dp = 40.dp,
    val space5XL: Dp = 56.dp,
    val radiusS: Dp = 8.dp,
    val radiusDialog: Dp = 16.dp,
    val radiusTip: Dp = 12.dp,
    val elevationXS: Dp = 2.dp,
    val elevationDefault: Dp = 4.dp,
    val iconSize: Dp = 40.dp,
    val imageSizeXL: Dp = 96.dp,
    val buttonHeight: Dp = 56.dp,
    val buttonIconSize: Dp = 24.dp,
    val buttonProgressSize: Dp = 24.dp,
    val buttonProgressStrokeWidth: Dp = 2.dp,
    val dragHandleWidth: Dp = 32.dp,
    val dragHandleHeight: Dp = 4.dp,
    val tooltipArrowWidth: Dp = 16.dp,
    val tooltipArrowHeight: Dp = 8.dp,
    val tipHeight: Dp = 72.dp,
    val ymAlertDialogWidth: Dp = 312.dp,
    val ymAlertDialogWidthProportion: Float = 0.8f,
    val ymAlertDialogHeight: Dp = 560.dp,
    val ymAlertDialogHeightProportion: Float = 0.8f,
    val headlinePrimarySmallMinHeight: Dp = 40.dp,
    val headlinePrimaryDefaultMinHeight: Dp = 56.dp,
    val headlinePrimaryLargeMinHeight: Dp = 64.dp,
    val headlineSecondaryDefaultMinHeight: Dp = 40.dp,
    val headlineSecondaryLargeMinHeight: Dp = 48.dp,
    val headlineSecondaryLargePaddingTop: Dp = 16.dp,
    val listItemMinHeight: Dp = 56.dp,
    val listItemLargeMinHeight: Dp = 72.dp,
    val tagHeight: Dp = 24.dp,
    val badgeSize: Dp = 16.dp,
)

/**
 * Every field at its default value.
 */
val dimens = Dimens()

/**
 * Only spaceM, spaceL and spaceXL grow, each by 8dp; spaceXXL stays 32dp, the same as the new
 * spaceXL.
 */
val dimens600 = Dimens(spaceM = 24.dp, spaceL = 28.dp, spaceXL = 32.dp)
