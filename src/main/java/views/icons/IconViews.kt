/*
 * Draws icon-sized views: an image, a one-line text value, or a tinted vector on a colored shape.
 * The public views choose theme colors from their enabled flag and pass them to ValueElement or
 * VectorElement. Both of those size a Box to the theme icon size, paint its background within the
 * outline from IconShapeType.toShape, and center their content.
 */
package views.icons

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun IconImageView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.RECTANGLE
) {
    // Sizing comes before clipping, so the crop or fit happens inside the icon square and is then
    // trimmed to the shape; the null content description marks the image as decorative.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(YooTheme.dimens.iconSize)
            .clip(shape.toShape()),
        // rectangular icons and the other shapes are scaled differently
        contentScale = if (shape == IconShapeType.RECTANGLE) ContentScale.Crop else ContentScale.Fit,
        // disabled icons are drawn dimmed
        alpha = if (enabled) 1f else 0.3f
    )
}

/**
 * Enabled state changes only the text color; the background stays transparent, so the circle shape
 * paints nothing behind the text.
 */
@Composable
fun IconValueView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) = ValueElement(
    modifier = modifier,
    text = text,
    textColor =
    if (enabled) YooTheme.colors.theme.icon.text
    else YooTheme.colors.type.disable,
    backgroundColor = Color.Transparent,
    shape = IconShapeType.CIRCLE
)

/**
 * Enabled state switches both colors: enabled uses the theme icon tint and background, disabled
 * uses the disable tint on the ghost background.
 */
@Composable
fun IconVectorPrimaryView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.CIRCLE
) = VectorElement(
    modifier = modifier,
    painter = painter,
    tint =
    if (enabled) YooTheme.colors.theme.icon.tint
    else YooTheme.colors.type.disable,
    background =
    if (enabled) YooTheme.colors.theme.icon.background
    else YooTheme.colors.background.ghost,
    shape = shape
)

@Composable
fun ValueElement(
    text: String,
    textColor: Color,
    backgroundColor: Color,
    shape: IconShapeType,
    modifier: Modifier
) = Box(
    modifier = modifier
        .size(YooTheme.dimens.iconSize)
        .background(backgroundColor, shape.toShape()),
    contentAlignment = Alignment.Center
) {
    // maxLines is 1, so text longer than the icon width stays on one line and is cut.
    Text(
        modifier = Modifier.align(Alignment.Center),
        text = text,
        color = textColor,
        maxLines = 1,
        style = YooTheme.typography.bodyMedium
    )
}

@Composable
fun VectorElement(
    painter: Painter,
    tint: Color,
    background: Color,
    shape: IconShapeType,
    modifier: Modifier
) = Box(
    modifier = modifier
        .size(YooTheme.dimens.iconSize)
        .background(background, shape.toShape()),
    contentAlignment = Alignment.Center
) {
    // The tint recolors the whole painter, so the vector's own colors are not shown.
    Icon(
        modifier = Modifier.align(Alignment.Center),
        painter = painter,
        contentDescription = null,
        tint = tint
    )
}
