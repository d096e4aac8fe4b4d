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
 * A composable function to construct a link item element with a title, value, image, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param painter The painter to draw the image.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemImageLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = painter?.let {
        // The left element exists only when painter is non-null. Otherwise null is passed as
        // leftElement, so no placeholder image is substituted here.
        LeftElement.Image(
            painter = it
        )
    },
    rightElement = value?.let {
        // Only a null value drops the link. An empty string still builds a Link element.
        // valueColor is read only inside this branch, so it has no effect when value is null.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, round image, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param painter The painter to draw the image.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemImageRoundLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = painter?.let {
        // This has the same null rule as ItemImageLinkView. Only the left element type differs,
        // and the painter is passed through unchanged.
        LeftElement.ImageRound(
            painter = it
        )
    },
    rightElement = value?.let {
        // The right side is built independently of painter, so a link may appear with no image and
        // an image with no link.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, text, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param leftValue The string to be displayed.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemValueFadeLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = leftValue?.let {
        // leftValue is checked for null only, so an empty string still creates a ValueFade
        // element.
        LeftElement.ValueFade(
            text = it
        )
    },
    rightElement = value?.let {
        // Both leftValue and value may be null, which leaves only the title from
        // ContentElement.Default.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, text, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param leftValue The string to be displayed.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemValueLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = leftValue?.let {
        // This is the same construction as ItemValueFadeLinkView except for the LeftElement
        // variant. Any change to the null handling should be mirrored there.
        LeftElement.Value(
            text = it
        )
    },
    rightElement = value?.let {
        // valueColor defaults to the theme tint, which is read from YooTheme at composition time.
        // It applies only when value is non-null.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, text, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param leftValue The string to be displayed.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemValuePrimaryLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = leftValue?.let {
        // A null leftValue omits the left element rather than rendering an empty ValuePrimary.
        LeftElement.ValuePrimary(
            text = it
        )
    },
    rightElement = value?.let {
        // The right side is identical across all the functions in this file. Only the left element
        // varies.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, icon, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param painter The painter to draw the icon.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemVectorFadeLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = painter?.let {
        // A null painter passes null as leftElement, the same as in the image-based variants.
        LeftElement.VectorFade(
            painter = it
        )
    },
    rightElement = value?.let {
        // enabled and hasDivider are forwarded to ListItem regardless of whether either side
        // element is present.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, icon, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param painter The painter to draw the icon.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemVectorLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = painter?.let {
        // The painter is wrapped as-is in LeftElement.Vector. No tint or size is applied in this
        // function.
        LeftElement.Vector(
            painter = it
        )
    },
    rightElement = value?.let {
        // An empty string still yields a Link element; only null removes it.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)

/**
 * A composable function to construct a link item element with a title, value, icon, and more.
 *
 * @param title The string title of the link item.
 * @param modifier Modifier for styling the link item.
 * @param value The string value of the link item.
 * @param valueColor The color of the link item.
 * @param painter The painter to draw the icon.
 * @param enabled A boolean indicating whether the link item is enabled or not.
 * @param hasDivider A boolean indicating whether the link item has divider
 * @param onClick A function to be called when the link item is clicked.
 */
@Composable
fun ItemVectorPrimaryLinkView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {},
) = ListItem(
    modifier = modifier,
    enabled = enabled,
    hasDivider = hasDivider,
    onClick = onClick,
    contentElement = ContentElement.Default(
        title = title
    ),
    leftElement = painter?.let {
        // This is the same construction as ItemVectorLinkView except for the LeftElement variant.
        LeftElement.VectorPrimary(
            painter = it
        )
    },
    rightElement = value?.let {
        // onClick defaults to an empty lambda rather than null and is forwarded unchanged whether
        // or not this link is built.
        RightElement.Link(
            value = it,
            valueColor = valueColor
        )
    }
)
