/*
 * Two composables build a ListItem from a title, an optional icon and an optional default trailing
 * action. They differ only in icon kind (image versus primary vector) and default icon shape
 * (rectangle versus circle). A null painter drops the icon, and with it any badgePainter.
 */
package ui.actions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import app.ui.listitem.ActionItemDefaults
import app.ui.listitem.ListItemIcon
import app.ui.listitem.ListItemTitle
import app.ui.listitem.ListItem
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

/**
 * List item with an optional image icon and an optional trailing action.
 */
@Composable
internal fun ItemImageActionView(
    title: String,
    modifier: Modifier = Modifier,
    textType: TextType = TextType.PRIMARY,
    painter: Painter? = null,
    badgePainter: Painter? = null,
    hasAction: Boolean = true,
    enabled: Boolean = true,
    showDivider: Boolean = false,
    htmlTextEnabled: Boolean = false,
    iconShapeType: IconShapeType = IconShapeType.RECTANGLE,
    onClick: (() -> Unit)? = null,
) {
    val icon = painter?.let { ListItemIcon.ImageIcon(
        painter = painter,
        iconShapeType = iconShapeType,
        badgePainter = badgePainter
    ) }
    // hasAction false leaves the right side empty, and true always shows
    // ActionItemDefaults.Default.
    val action = if (hasAction) ActionItemDefaults.Default else null

    // The right element depends on hasAction alone, not on onClick, so an item can show the action
    // without a click handler.
    ListItem(
        contentElement = ListItemTitle.DefaultTitle(title, textType, htmlTextEnabled),
        modifier = modifier,
        iconElement = icon,
        rightElement = action,
        enabled = enabled,
        showDivider = showDivider,
        onClick = onClick
    )
}

/**
 * List item with an optional vector icon and an optional trailing action.
 */
@Composable
internal fun ItemVectorPrimaryActionView(
    title: String,
    modifier: Modifier = Modifier,
    textType: TextType = TextType.PRIMARY,
    painter: Painter? = null,
    badgePainter: Painter? = null,
    hasAction: Boolean = true,
    enabled: Boolean = true,
    showDivider: Boolean = false,
    htmlTextEnabled: Boolean = false,
    iconShapeType: IconShapeType = IconShapeType.CIRCLE,
    onClick: (() -> Unit)? = null,
) {
    // The icon exists only when painter is non-null, because let runs only on a non-null receiver.
    val icon = painter?.let { ListItemIcon.VectorPrimaryIcon(
        painter = painter,
        iconShapeType = iconShapeType,
        badgePainter = badgePainter
    ) }
    val action = if (hasAction) ActionItemDefaults.Default else null

    // Apart from the icon, these arguments match the ListItem call in ItemImageActionView one for
    // one.
    ListItem(
        contentElement = ListItemTitle.DefaultTitle(title, textType, htmlTextEnabled),
        modifier = modifier,
        iconElement = icon,
        rightElement = action,
        enabled = enabled,
        showDivider = showDivider,
        onClick = onClick
    )
}
