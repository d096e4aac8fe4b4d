/*
 * Builds eight list-row composables that share one shape: a large content element made from title
 * and subtitle, an optional left element, and an optional right detail element, all handed to
 * ListItem. The functions differ only in which LeftElement variant wraps the left input, a painter
 * or a string. A left element exists only when its input is non-null, and the right element only
 * when both value and subvalue are non-null. modifier, enabled, hasDivider and onClick go to
 * ListItem unchanged. Nothing is remembered between recompositions.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Wraps the painter in LeftElement.Image and puts the value pair in a right-hand detail.
 */
@Composable
fun ItemImageDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // When painter is null, let is skipped and leftValue is null, so ListItem gets no left
    // element; inside the block the smart-cast parameter is used rather than it.
    val leftValue = painter?.let {
        LeftElement.Image(painter = painter)
    }
    // Both strings are required: value = "10" with subvalue = null yields null here, so the lone
    // value is silently dropped rather than shown.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    // Title and subtitle are always present, so the large content element is built on every call.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Same row as ItemImageDetailLargeView, except the painter is wrapped in LeftElement.ImageRound.
 */
@Composable
fun ItemImageRoundDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    val leftValue = painter?.let {
        LeftElement.ImageRound(painter = painter)
    }
    // As in the other rows, a partial pair gives no right element.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Builds the left element from text instead of a painter, wrapping leftValue in LeftElement.Value.
 */
@Composable
fun ItemValueDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Named pLeftValue because the parameter already uses leftValue; an empty string is still
    // non-null and still produces a left element, and only null omits it.
    val pLeftValue = leftValue?.let {
        LeftElement.Value(text = leftValue)
    }
    // Requires both value and subvalue, otherwise no right element.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = pLeftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Same as ItemValueDetailLargeView, but the text goes into LeftElement.ValueFade.
 */
@Composable
fun ItemValueFadeDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // A null leftValue leaves the row without a left element.
    val pLeftValue = leftValue?.let {
        LeftElement.ValueFade(text = leftValue)
    }
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = pLeftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Same as ItemValueDetailLargeView, but the text goes into LeftElement.ValuePrimary.
 */
@Composable
fun ItemValuePrimaryDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    val pLeftValue = leftValue?.let {
        LeftElement.ValuePrimary(text = leftValue)
    }
    // Requires both value and subvalue, otherwise no right element.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = pLeftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Painter-based row that wraps the painter in LeftElement.Vector.
 */
@Composable
fun ItemVectorDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // A null painter means no left element.
    val leftValue = painter?.let {
        LeftElement.Vector(painter = painter)
    }
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Painter-based row that wraps the painter in LeftElement.VectorFade; everything else matches
 * ItemVectorDetailLargeView.
 */
@Composable
fun ItemVectorFadeDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    val leftValue = painter?.let {
        LeftElement.VectorFade(painter = painter)
    }
    // Requires both value and subvalue, otherwise no right element.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Painter-based row that wraps the painter in LeftElement.VectorPrimary; everything else matches
 * ItemVectorDetailLargeView.
 */
@Composable
fun ItemVectorPrimaryDetailLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    subvalue: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    val leftValue = painter?.let {
        LeftElement.VectorPrimary(painter = painter)
    }
    // Requires both value and subvalue, otherwise no right element.
    val rightValue = if (value != null && subvalue != null) {
        RightElement.Detail(
            value = value,
            subvalue = subvalue
        )
    } else {
        null
    }
    // Layout, the divider and click handling all happen inside ListItem; this function only
    // chooses the elements.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue,
        rightElement = rightValue,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}
