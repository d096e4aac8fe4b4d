/*
 * Builds list rows that each show a title and an optional detail value on the right. The functions
 * differ in their left input and in which LeftElement variant they build from it. Each forwards
 * its arguments to ListItem, wrapping the title in ContentElement.Default and turning each
 * nullable input into an element through a safe-call let, so a null input leaves that slot null.
 * No state is kept between calls; each result is whatever ListItem returns. The default onClick is
 * an empty lambda rather than null, so a caller must pass null explicitly to give ListItem no
 * handler.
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
 * The painter becomes a LeftElement.Image only when it is non-null. For example, painter = null
 * and value = "12" yields no left element and a Detail("12") on the right.
 */
@Composable
public fun ItemImageDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.Image(painter = painter) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Same as ItemImageDetailView, except a non-null painter is wrapped in LeftElement.ImageRound
 * instead of LeftElement.Image.
 */
@Composable
public fun ItemImageRoundDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.ImageRound(painter = painter) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Takes text, not a painter, for the left slot. leftValue = null with value = "5" gives
 * leftElement null and rightElement Detail("5"). Because the check is for null only, an empty
 * string still produces a Value element.
 */
@Composable
public fun ItemValueDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.Value(text = leftValue) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * The left text goes into LeftElement.ValueFade. The title, detail and click handling match
 * ItemValueDetailView.
 */
@Composable
public fun ItemValueFadeDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.ValueFade(text = leftValue) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * The left text goes into LeftElement.ValuePrimary. Passing neither leftValue nor value leaves
 * both side slots null, so only the title content reaches ListItem.
 */
@Composable
public fun ItemValuePrimaryDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.ValuePrimary(text = leftValue) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * A non-null painter becomes LeftElement.Vector. The signature is the same as ItemImageDetailView,
 * so callers can switch between them by changing only the function name.
 */
@Composable
public fun ItemVectorDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.Vector(painter = painter) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Identical to ItemVectorDetailView, except the left element is LeftElement.VectorFade.
 */
@Composable
public fun ItemVectorFadeDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.VectorFade(painter = painter) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * Identical to ItemVectorDetailView, except the left element is LeftElement.VectorPrimary. enabled
 * and hasDivider go to ListItem unchanged.
 */
@Composable
public fun ItemVectorPrimaryDetailView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) = ListItem(
    contentElement = ContentElement.Default(title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.VectorPrimary(painter = painter) },
    rightElement = value?.let { RightElement.Detail(value = value) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)
