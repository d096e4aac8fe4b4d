/*
 * Eight stateless composables that each draw a large two-line list row by handing title and
 * subtitle to ListItem as ContentElement.Large. They differ only in which LeftElement variant
 * wraps the optional painter or leftValue. Each follows the same path: build the content, build
 * the left element only when its input is non-null, pick RightElement.Bonus or null from
 * hasRightElement, then forward enabled, hasDivider, modifier and onClick unchanged. Nothing is
 * cached, so both elements are rebuilt whenever the function recomposes.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.bonus

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * By default the row has the bonus right element, is enabled and has no divider. The default
 * onClick is an empty lambda, not null, so ListItem gets null only when the caller passes null
 * explicitly.
 */
@Composable
public fun ItemImageBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // The same Large content is built in all eight variants, so a change to the title or subtitle
    // layout belongs in ContentElement, not in these wrappers.
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    // The let block runs only for a non-null painter. A null painter therefore gives a null
    // leftElement, and ListItem receives no left element at all.
    val leftElement = painter?.let { LeftElement.Image(painter) }
    // The arguments are named, so their order here has no effect. hasRightElement = false sends
    // null as the right element, and true sends the single RightElement.Bonus object.
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This has the same signature, defaults and flow as ItemImageBonusLargeView. Only the left wrapper
 * differs.
 */
@Composable
public fun ItemImageRoundBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    // A null painter again means there is no left element, not a round placeholder.
    val leftElement = painter?.let { LeftElement.ImageRound(painter) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This variant takes text instead of a painter. Leaving leftValue as its default null gives a row
 * with only content and the optional bonus element.
 */
@Composable
public fun ItemValueBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    // The string is passed to LeftElement.Value as given, with no trimming or formatting.
    val leftElement = leftValue?.let { LeftElement.Value(leftValue) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This matches ItemValueBonusLargeView except for the ValueFade wrapper below.
 */
@Composable
public fun ItemValueFadeBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    val leftElement = leftValue?.let { LeftElement.ValueFade(leftValue) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This matches ItemValueBonusLargeView except for the ValuePrimary wrapper below.
 */
@Composable
public fun ItemValuePrimaryBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    val leftElement = leftValue?.let { LeftElement.ValuePrimary(leftValue) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This variant goes back to a painter input, wrapped as LeftElement.Vector rather than Image. The
 * null rule and defaults are unchanged.
 */
@Composable
public fun ItemVectorBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    val leftElement = painter?.let { LeftElement.Vector(painter) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This matches ItemVectorBonusLargeView except for the VectorFade wrapper.
 */
@Composable
public fun ItemVectorFadeBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    val leftElement = painter?.let { LeftElement.VectorFade(painter) }
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}

/**
 * This matches ItemVectorBonusLargeView except for the VectorPrimary wrapper.
 */
@Composable
public fun ItemVectorPrimaryBonusLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    val content = ContentElement.Large(title = title, subtitle = subtitle)
    val leftElement = painter?.let { LeftElement.VectorPrimary(painter) }
    // As in the other seven variants, enabled and onClick are forwarded separately. Any rule
    // linking them, such as ignoring clicks when disabled, would have to be enforced by ListItem,
    // not here.
    ListItem(
        contentElement = content,
        modifier = modifier,
        leftElement = leftElement,
        rightElement = if (hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
    )
}
