/*
 * Two composables that fill a shared ListItem from flat parameters. Each wraps the title in
 * ListItemTitle.DefaultTitle, sends an optional left icon to iconElement and an optional right
 * action painter to rightElement, and passes enabled and onClick straight through. They differ
 * only in the left icon: one draws a painter, the other draws a text value.
 */
package app.ui.listitems

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import app.ui.listitem.ActionItemDefaults
import app.ui.listitem.ListItem
import app.ui.listitem.ListItemIcon
import app.ui.listitem.ListItemTitle
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

/**
 * Left icon is drawn from a painter; iconShapeType sets its shape.
 */
@Composable
fun drawItemImageIcon(
    title: String,
    modifier: Modifier = Modifier,
    titleType: TextType = TextType.PRIMARY,
    iconPainter: Painter? = null,
    iconBadgePainter: Painter? = null,
    actionPainter: Painter? = null,
    color: Color = Color.Unspecified,
    actionBadgePainter: Painter? = null,
    enabled: Boolean = true,
    selected: Boolean = false,
    htmlTextEnabled: Boolean = false,
    iconShapeType: IconShapeType = IconShapeType.RECTANGLE,
    onClick: (() -> Unit)? = null,
) {
    // Adds the selected flag to the caller's modifier as accessibility semantics; it is not passed
    // to ListItem as a parameter.
    ListItem(
        contentElement = ListItemTitle.DefaultTitle(
            title,
            titleType,
            htmlTextEnabled = htmlTextEnabled
        ),
        modifier = modifier.semantics { this.selected = selected },
        iconElement = iconPainter?.let {
            // Built only when iconPainter is non-null, so with no iconPainter both
            // iconBadgePainter and iconShapeType are ignored.
            ListItemIcon.ImageIcon(
                painter = it,
                iconShapeType = iconShapeType,
                badgePainter = iconBadgePainter
            )
        },
        rightElement = actionPainter?.let {
            // color and actionBadgePainter reach the list item only through this object, so they
            // have no effect when actionPainter is null.
            ActionItemDefaults.PainterParams(
                painter = it,
                tintColor = color,
                badgePainter = actionBadgePainter,
            )
        },
        enabled = enabled,
        onClick = onClick,
    )
}

@Composable
fun drawItemValueIcon(
    title: String,
    modifier: Modifier = Modifier,
    titleType: TextType = TextType.PRIMARY,
    text: String? = null,
    badgePainter: Painter? = null,
    actionPainter: Painter? = null,
    color: Color = Color.Unspecified,
    actionBadgePainter: Painter? = null,
    enabled: Boolean = true,
    selected: Boolean = false,
    htmlTextEnabled: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // For text = "5", the left icon is a ValueIcon showing "5" with badgePainter; for null text
    // there is no icon and badgePainter is dropped.
    ListItem(
        contentElement = ListItemTitle.DefaultTitle(
            title,
            titleType,
            htmlTextEnabled = htmlTextEnabled
        ),
        modifier = modifier.semantics { this.selected = selected },
        iconElement = text?.let { ListItemIcon.ValueIcon(text = it, badgePainter = badgePainter) },
        rightElement = actionPainter?.let {
            // color reaches the list item only here, and only when actionPainter is
            // non-null.
            ActionItemDefaults.PainterParams(
                painter = it,
                tintColor = color,
                badgePainter = actionBadgePainter,
            )
        },
        enabled = enabled,
        onClick = onClick,
    )
}
