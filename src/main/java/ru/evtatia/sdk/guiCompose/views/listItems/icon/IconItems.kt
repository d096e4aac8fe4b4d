/*
 * Wraps the shared ListItem in eight composables that each build a row whose content is
 * ContentElement.Default made from the title. The functions differ only in which LeftElement
 * subtype they build from the left parameter: a Painter for the image and vector variants, and a
 * String for the value variants. Each leaves the left slot null when that parameter is null. All
 * of them add an optional RightElement.Icon from rightPainter and rightTint, and pass modifier,
 * enabled, hasDivider and onClick to ListItem unchanged.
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
 * Builds LeftElement.Image only when painter is non-null; for example painter = null and
 * rightPainter = p gives a row with no left element and RightElement.Icon(p, Color.Unspecified,
 * null) on the right. onClick defaults to an empty lambda rather than null, so callers get a
 * non-null handler unless they pass null explicitly.
 */
@Composable
fun ItemImageIconView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.Image(painter) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Same as ItemImageIconView except the left painter is wrapped in LeftElement.ImageRound; with
 * both painters null, only the title content reaches ListItem.
 */
@Composable
fun ItemImageRoundIconView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.ImageRound(painter) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Takes a String on the left instead of a Painter: only a null leftValue drops the left slot, and
 * any other value becomes LeftElement.ValueFade.
 */
@Composable
fun ItemValueFadeIconView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.ValueFade(leftValue) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Follows the same null rule as the other value variants, but a present leftValue is wrapped in
 * LeftElement.Value; enabled defaults to true and hasDivider to false.
 */
@Composable
fun ItemValueIconView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.Value(leftValue) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Wraps leftValue in LeftElement.ValuePrimary; the right icon is still built only when
 * rightPainter is non-null, so rightTint has no effect when rightPainter is null.
 */
@Composable
fun ItemValuePrimaryIconView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (leftValue != null) LeftElement.ValuePrimary(leftValue) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * First of the vector variants, which take a Painter on the left like the image ones; a non-null
 * painter becomes LeftElement.VectorFade.
 */
@Composable
fun ItemVectorFadeIconView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.VectorFade(painter) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Wraps a non-null painter in LeftElement.Vector; changing a default here, such as onClick or
 * rightTint, affects only this function, since each wrapper declares its own defaults.
 */
@Composable
fun ItemVectorIconView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.Vector(painter) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Wraps a non-null painter in LeftElement.VectorPrimary and otherwise passes every argument to
 * ListItem exactly as the other seven functions do.
 */
@Composable
fun ItemVectorPrimaryIconView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    rightTint: Color = Color.Unspecified,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = if (painter != null) LeftElement.VectorPrimary(painter) else null,
    rightElement = if (rightPainter != null) RightElement.Icon(rightPainter, rightTint, null) else null,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)
