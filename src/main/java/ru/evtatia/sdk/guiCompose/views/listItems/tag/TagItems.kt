package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * An ItemImageRoundTagView implementation
 * @param modifier Modifier
 * @param title Lst item title
 * @param value Lst item tag value
 * @param valueEnabled Enabled state for value
 * @param painter Painter
 * @param enabled Enable state for item
 */
@Composable
fun ItemImageRoundTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {},
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.ImageRound(it) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemImageTagView implementation
 * @param modifier Modifier
 * @param title Lst item title
 * @param value Lst item tag value
 * @param painter Painter
 * @param enabled Enabled state for item
 */
@Composable
fun ItemImageTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {},
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.Image(it) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemValueFadeTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param leftValue Left value
 * @param enabled Enabled state for item, default value = true
 */
@Composable
fun ItemValueFadeTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.ValueFade(leftValue) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemValuePrimaryTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param leftValue Left value
 * @param enabled Enabled state for item, default value = true
 */
@Composable
fun ItemValuePrimaryTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.ValuePrimary(leftValue) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemValueTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param leftValue Left value
 * @param enabled Enabled state for item, default value = true
 */
@Composable
fun ItemValueTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = leftValue?.let { LeftElement.Value(leftValue) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemVectorFadeTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param painter Painter
 * @param enabled Enabled state for item
 */
@Composable
fun ItemVectorFadeTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.VectorFade(it) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemVectorPrimaryTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param painter Painter
 * @param enabled Enabled state for item
 */
@Composable
fun ItemVectorPrimaryTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.VectorPrimary(it) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)

/**
 * An ItemVectorTagView implementation
 * @param modifier Modifier
 * @param title Title
 * @param value Value
 * @param painter Painter
 * @param enabled Enabled state for item
 */
@Composable
fun ItemVectorTagView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) = ListItem(
    contentElement = ContentElement.Default(title = title),
    modifier = modifier,
    leftElement = painter?.let { LeftElement.Vector(it) },
    rightElement = value?.let { RightElement.Tag(value, valueEnabled) },
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick
)
