/*
 * Builds eight composable list rows that all delegate to ListItem, with
 * ContentElement.Large(title, subtitle) as the content and an optional RightElement.Icon on the
 * right. The functions differ only in which LeftElement variant wraps their left argument: Image,
 * ImageRound, Vector, VectorFade and VectorPrimary take a Painter, while Value, ValueFade and
 * ValuePrimary take a String. Each optional side follows one rule: a null argument yields a null
 * element, so that slot is left out of the row. modifier, enabled, hasDivider and onClick pass
 * through unchanged, and onClick defaults to an empty lambda rather than null.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Изображение с [LeftElement.Image], контентом [ContentElement.Large] и иконкой [RightElement.Icon]
 */
@Composable
fun ItemImageIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.Image(painter) else null,
    rightElement =
        if (rightPainter != null) {
            // Only a non-null rightPainter produces the icon, and rightTint is forwarded as given,
            // so the default Color.Unspecified reaches RightElement.Icon untouched.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // With rightPainter null the right slot is null and rightTint is discarded, so
            // rightTint = Color.Red on its own changes nothing.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Круглое изображение с [LeftElement.ImageRound], контентом [ContentElement.Large] и иконкой [RightElement.Icon]
 */
@Composable
fun ItemImageRoundIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.ImageRound(painter) else null,
    rightElement =
        if (rightPainter != null) {
            // The right-icon rule matches the rectangular variant; only the left side differs,
            // wrapping painter in LeftElement.ImageRound.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // A null rightPainter leaves the round-image row with no right element, whatever
            // rightTint is.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Текстовое значение с [LeftElement.ValueFade], контентом [ContentElement.Large] и иконкой [RightElement.Icon]
 */
@Composable
fun ItemValueFadeIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.ValueFade(leftValue) else null,
    rightElement =
        if (rightPainter != null) {
            // leftValue and rightPainter are checked independently, so a row may have a faded
            // value, an icon, both or neither.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // When leftValue is also null, this gives a row holding only the Large title and
            // subtitle content.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Текстовое значение с [LeftElement.Value], контентом [ContentElement.Large] и иконкой [RightElement.Icon]
 */
@Composable
fun ItemValueIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.Value(leftValue) else null,
    rightElement =
        if (rightPainter != null) {
            // LeftElement.Value and RightElement.Icon are built separately, so the icon tint does
            // not depend on leftValue.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // The right slot is omitted on a null rightPainter, and the left value still shows
            // when leftValue is non-null.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Текстовое значение с [LeftElement.ValuePrimary], контентом [ContentElement.Large] и иконкой [RightElement.Icon]
 */
@Composable
fun ItemValuePrimaryIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.ValuePrimary(leftValue) else null,
    rightElement =
        if (rightPainter != null) {
            // Only a null leftValue skips LeftElement.ValuePrimary, and any non-null string is
            // wrapped, while the icon depends solely on rightPainter.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // There is no right element when rightPainter is null, so rightTint has no effect in
            // that case.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Иконка c полупрозрачным фоном [LeftElement.VectorFade], контентом [ContentElement.Large] и
 * иконкой [RightElement.Icon]
 */
@Composable
fun ItemVectorFadeIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.VectorFade(painter) else null,
    rightElement =
        if (rightPainter != null) {
            // painter goes to LeftElement.VectorFade and rightPainter to RightElement.Icon, and
            // either may be null on its own.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // A null rightPainter yields a null right slot, leaving the faded vector and the
            // content alone in the row.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Иконка [LeftElement.Vector], контентом [ContentElement.Large] и
 * иконкой [RightElement.Icon]
 */
@Composable
fun ItemVectorIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.Vector(painter) else null,
    rightElement =
        if (rightPainter != null) {
            // rightTint applies only to the right icon, since LeftElement.Vector receives painter
            // with no tint argument.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // Without rightPainter the row falls back to the left vector plus content, and
            // rightTint is ignored.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)

/**
 * Иконка с [LeftElement.VectorPrimary], контентом [ContentElement.Large] и
 * иконкой [RightElement.Icon]
 */
@Composable
fun ItemVectorPrimaryIconLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    contentElement = ContentElement.Large(title, subtitle),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.VectorPrimary(painter) else null,
    rightElement =
        if (rightPainter != null) {
            // The icon is built from a non-null rightPainter whether or not painter was given for
            // LeftElement.VectorPrimary.
            RightElement.Icon(painter = rightPainter, tint = rightTint)
        } else {
            // A null right slot together with a null painter reduces the row to the Large content
            // alone.
            null
        },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
)
