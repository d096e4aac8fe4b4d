/*
 * Eight composables, each building one ListItem from a Large content element (title and subtitle)
 * and a Link right element (value and valueColor). They differ only in which LeftElement variant
 * wraps the left-side input. The Image, ImageRound and Vector variants take a Painter, and the
 * Value variants take a String leftValue. Each nullable input is mapped through let, so a null
 * input becomes a null element handed to ListItem. enabled, hasDivider, onClick and modifier pass
 * through unchanged.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.link

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * The left input is a Painter wrapped as LeftElement.Image, and a null painter gives a null
 * leftElement. valueColor defaults to the theme tint, read during composition at the call site, so
 * the default follows whichever YooTheme is current.
 */
@Composable
fun ItemImageLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // rightElement exists only for a non-null value. For example, value = "Open" gives
    // RightElement.Link("Open", valueColor), while value = null sends null and valueColor then
    // goes unused here.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = painter?.let { LeftElement.Image(it) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Matches ItemImageLinkLargeView except that the painter is wrapped as LeftElement.ImageRound.
 */
@Composable
fun ItemImageRoundLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // subtitle is a non-null String, so ContentElement.Large always gets both text lines, even
    // when one is empty.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = painter?.let { LeftElement.ImageRound(it) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * The left input is text: leftValue becomes LeftElement.ValueFade, or null when leftValue is null.
 */
@Composable
fun ItemValueFadeLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Both sides are optional independently. With leftValue and value both null, ListItem still
    // gets the Large content and the passthrough arguments, with null for both side elements.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = leftValue?.let { LeftElement.ValueFade(it) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * leftValue is wrapped as LeftElement.Value; the rest matches ItemValueFadeLinkLargeView.
 */
@Composable
fun ItemValueLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // onClick defaults to an empty lambda, so ListItem always receives a callback, even when the
    // caller supplies none.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = leftValue?.let { LeftElement.Value(it) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * leftValue is wrapped as LeftElement.ValuePrimary; the parameters and defaults match the other
 * Value variants.
 */
@Composable
fun ItemValuePrimaryLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // enabled and hasDivider reach ListItem unchanged, with defaults true and false unless the
    // caller overrides them.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = leftValue?.let { LeftElement.ValuePrimary(it) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * The painter is wrapped as LeftElement.VectorFade.
 */
@Composable
fun ItemVectorFadeLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // The let block names painter rather than it. Inside let, painter is smart-cast to non-null,
    // so both forms pass the same Painter.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = painter?.let { LeftElement.VectorFade(painter) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * The painter is wrapped as LeftElement.Vector.
 */
@Composable
fun ItemVectorLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // All arguments are named, so their order here does not affect which ListItem parameter each
    // one fills.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = painter?.let { LeftElement.Vector(painter) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * The painter is wrapped as LeftElement.VectorPrimary; this is the last of the Painter-based
 * variants.
 */
@Composable
fun ItemVectorPrimaryLinkLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // A null painter yields a null leftElement, exactly as in the other Vector variants.
    ListItem(
        contentElement = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        leftElement = painter?.let { LeftElement.VectorPrimary(painter) },
        rightElement = value?.let { RightElement.Link(value, valueColor) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick,
        modifier = modifier
    )
}
