package ru.evtatia.sdk.guiCompose.views.listItems.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.Image
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param painter - если указан, то содержит картинку в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */

@Composable
fun ItemImageActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // The default onClick is an empty lambda, not null, so a caller that omits it still hands
    // ListItem a non-null handler; passing null explicitly is a different input, and ListItem
    // decides how to treat it. A null painter gives left = null, and hasRightElement = false gives
    // right = null, so either block can be dropped on its own.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.Image(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Same contract as ItemImageActionLargeView; the only difference is that a non-null painter is
 * wrapped in LeftElement.ImageRound instead of LeftElement.Image.
 */
@Composable
fun ItemImageRoundActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.ImageRound(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.Value
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param leftValue - строка отображаемая в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemValueActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Only a null leftValue drops the left block. An empty string is still non-null, so it builds
    // LeftElement.Value("") and passes a left element to ListItem.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.Value(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.ValueFade
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param leftValue - строка отображаемая в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemValueFadeActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Same rules as ItemValueActionLargeView; a non-null leftValue, including an empty string, is
    // wrapped in LeftElement.ValueFade. The title and subtitle are always sent as
    // ContentElement.Large, whatever the left and right blocks are.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.ValueFade(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}


/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.ValuePrimary
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param leftValue - строка отображаемая в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemValuePrimaryActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Same rules as ItemValueActionLargeView; a non-null leftValue, including an empty string, is
    // wrapped in LeftElement.ValuePrimary. The enabled value and onClick go to ListItem unchanged,
    // and this wrapper does not check them.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.ValuePrimary(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.Vector
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param painter - если указан, то содержит векторную картинку в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemVectorActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // A non-null painter is wrapped in LeftElement.Vector; a null painter means no left element.
    // The right block is always RightElement.Action or nothing, so no other right element can be
    // chosen through this function.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.Vector(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.VectorFade
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param painter - если указан, то содержит векторную картинку в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemVectorFadeActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Same as ItemVectorActionLargeView, but a non-null painter is wrapped in
    // LeftElement.VectorFade.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.VectorFade(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}

/**
 * Большой ListItem содержащий кликабельный RightElement.Action
 * и опционально title, subtitle, LeftElement.VectorPrimary
 *
 * @param title
 * @param subtitle
 * @param modifier
 * @param hasDivider - при true, в конце компонента будет отображаться разделительная линия
 * @param painter - если указан, то содержит векторную картинку в LeftElement
 * @param hasRightElement - при true, содержит в right блоке
 * @param enabled - при true, то активна вся карточка целиком
 */
@Composable
fun ItemVectorPrimaryActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Same as ItemVectorActionLargeView, but a non-null painter is wrapped in
    // LeftElement.VectorPrimary. The modifier is passed through as given, so its size or padding
    // settings reach ListItem without change.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement.VectorPrimary(it) },
        rightElement = if (hasRightElement) RightElement.Action else null,
        hasDivider = hasDivider,
        onClick = onClick, enabled = enabled
    )
}
