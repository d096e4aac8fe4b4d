/*
 * Thin wrappers that pick text, tint and background colours from YooTheme according to the enabled
 * flag, then pass them with a shape to IconImageView, ValueElement or VectorElement. None of them
 * keeps state. Apart from IconImageRoundView, which passes enabled on, the flag only chooses
 * colours.
 */
package views.icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType

// The other colourings of the icons in IconViews.kt: "Fade" icons sit on a ghost circle, "Inverse" ones on
// inverse backgrounds, "Alert" ones are red. Disabled icons take the disabled text colour.

@Composable
fun IconImageRoundView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) = IconImageView(painter = painter, modifier = modifier, enabled = enabled, shape = IconShapeType.CIRCLE)

/**
 * When disabled, both colours change: the disabled text colour on the ghost background replaces
 * the theme's icon text and icon background.
 */
@Composable
fun IconValuePrimaryView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) = ValueElement(
    modifier = modifier,
    text = text,
    textColor = if (enabled) YooTheme.colors.theme.icon.text else YooTheme.colors.type.disable,
    backgroundColor = if (enabled) YooTheme.colors.theme.icon.background else YooTheme.colors.background.ghost,
    shape = IconShapeType.CIRCLE
)

/**
 * The ghost background stays in both states, so only the text colour shows that the view is
 * disabled.
 */
@Composable
fun IconValueFadeView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) = ValueElement(
    modifier = modifier,
    text = text,
    textColor = if (enabled) YooTheme.colors.type.primary else YooTheme.colors.type.disable,
    backgroundColor = YooTheme.colors.background.ghost,
    shape = IconShapeType.CIRCLE
)

/**
 * The transparent background leaves just the tinted vector. The shape defaults to a circle, but
 * callers may pass any IconShapeType.
 */
@Composable
fun IconVectorView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.CIRCLE
) = VectorElement(
    modifier = modifier,
    painter = painter,
    tint = if (enabled) YooTheme.colors.type.primary else YooTheme.colors.type.disable,
    background = Color.Transparent,
    shape = shape
)

/**
 * Same tint as IconVectorView, with the ghost background kept whether enabled or not.
 */
@Composable
fun IconVectorFadeView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.CIRCLE
) = VectorElement(
    modifier = modifier,
    painter = painter,
    tint = if (enabled) YooTheme.colors.type.primary else YooTheme.colors.type.disable,
    background = YooTheme.colors.background.ghost,
    shape = shape
)

/**
 * On the inverse background, the disabled tint is secondaryInverse rather than the disabled text
 * colour the other views use.
 */
@Composable
fun IconVectorFadeInverseView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.CIRCLE
) = VectorElement(
    modifier = modifier,
    painter = painter,
    tint = if (enabled) YooTheme.colors.type.inverse else YooTheme.colors.type.secondaryInverse,
    background = YooTheme.colors.background.actionRippleInverse,
    shape = shape
)

/**
 * The enabled tint is the alert background colour on the ghostAlert background. When disabled, the
 * tint falls back to the disabled text colour while that background stays.
 */
@Composable
fun IconVectorAlertFadeView(
    painter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: IconShapeType = IconShapeType.CIRCLE
) = VectorElement(
    modifier = modifier,
    painter = painter,
    tint = if (enabled) YooTheme.colors.background.alert else YooTheme.colors.type.disable,
    background = YooTheme.colors.background.ghostAlert,
    shape = shape
)
