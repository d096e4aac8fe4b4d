/*
 * Renders one list row with a default title and no subtitle by passing its parameters on to
 * ListItem. An image icon and a right-hand clickable tag are added only when icon or actionText is
 * supplied.
 */
package tagitems

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import app.ui.listitem.ActionItemDefaults
import app.ui.listitem.ListItemIcon
import app.ui.listitem.ListItemTitle
import app.ui.listitem.ListItem
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

@Composable
fun ItemImageTagView(
    title: String,
    modifier: Modifier = Modifier,
    textType: TextType = TextType.PRIMARY,
    actionText: String? = null,
    actionEnabled: Boolean = true,
    icon: Painter? = null,
    badgePainter: Painter? = null,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    tagType: TagButtonType = TagButtonType.NORMAL,
    htmlTextEnabled: Boolean = false,
    iconShapeType: IconShapeType = IconShapeType.RECTANGLE,
    onClick: (() -> Unit)? = null
) {
    // Title and textType go by position into DefaultTitle, so their order must match its
    // parameters; htmlTextEnabled is passed by name.
    ListItem(
        contentElement = ListItemTitle.DefaultTitle(
            title,
            textType,
            htmlTextEnabled = htmlTextEnabled
        ),
        modifier = modifier,
        iconElement = icon?.let {
            // Built only for a non-null icon; without one, badgePainter and iconShapeType are
            // ignored.
            ListItemIcon.ImageIcon(
                painter = it,
                iconShapeType = iconShapeType,
                badgePainter = badgePainter
            )
        },
        rightElement = actionText?.let {
            // Built only for a non-null actionText, with actionEnabled applied to this tag while
            // isEnabled and onClick go to the row.
            ActionItemDefaults.ClickableElement(
                text = it,
                isEnabled = actionEnabled,
                tagType = tagType
            )
        },
        enabled = isEnabled,
        onClick = onClick
    )
}
