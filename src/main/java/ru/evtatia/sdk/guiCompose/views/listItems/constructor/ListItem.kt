/*
 * Assembles a list row from three parts: a left icon chosen by LeftElement, a title column from
 * ContentElement and a trailing widget chosen by RightElement. The private View extensions below
 * turn the left and right elements into composables. The enabled flag reaches every part: it gates
 * the row's click, dims the text column and the right element to 30% alpha, and is passed to both
 * View functions.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.constructor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.tagbutton.TagButton
import app.ui.listitem.ListItemSubtitleText
import app.ui.listitem.ListItemTitleText
import icons.Icons
import resources.iconPainter
import ru.evtatia.sdk.guiCompose.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType
import views.icons.IconImageRoundView
import views.icons.IconImageView
import views.icons.IconValueFadeView
import views.icons.IconValuePrimaryView
import views.icons.IconValueView
import views.icons.IconVectorFadeView
import views.icons.IconVectorPrimaryView
import views.icons.IconVectorView

/**
 * One row of a list: an optional left icon, the title (and subtitle for [ContentElement.Large]), an optional
 * right element and an optional divider. The row is clickable while [enabled] and [onClick] is given; a
 * disabled row is drawn dimmed.
 */
@Composable
fun ListItem(
    contentElement: ContentElement,
    modifier: Modifier = Modifier,
    leftElement: LeftElement? = null,
    rightElement: RightElement? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // The dimensions are read once, so every size below comes from the same theme values.
    val dimens = YooTheme.dimens
    // Only Large content has a subtitle, so only it gets the larger minimum height.
    val large = contentElement is ContentElement.Large
    // The click covers the whole column, divider included. When the row is disabled or has no
    // onClick, clickable is turned off, so the row takes no taps and shows no ripple.
    Column(
        modifier = modifier
            .testTag("ListItem.root")
            .fillMaxWidth()
            .clickable(enabled = enabled && onClick != null) { onClick?.invoke() }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = if (large) dimens.listItemLargeMinHeight else dimens.listItemMinHeight)
                .padding(horizontal = dimens.spaceM, vertical = dimens.spaceS),
            horizontalArrangement = Arrangement.spacedBy(dimens.spaceM),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The left element gets no alpha here; it only receives the enabled flag through its
            // view.
            leftElement?.View(enabled)
            // weight(1f) gives the text column all the width the left and right elements leave.
            // The 0.3 alpha dims it when the row is disabled.
            Column(
                modifier = Modifier.weight(1f).alpha(if (enabled) 1f else 0.3f),
                verticalArrangement = Arrangement.spacedBy(dimens.space3XS),
            ) {
                // Default content shows only the title; Large shows the title and then the
                // subtitle, space3XS apart.
                when (contentElement) {
                    is ContentElement.Default -> ListItemTitleText(text = contentElement.title, multiLine = true)
                    is ContentElement.Large -> {
                        ListItemTitleText(text = contentElement.title, multiLine = true)
                        ListItemSubtitleText(text = contentElement.subtitle, multiLine = true)
                    }
                }
            }
            rightElement?.let {
                // The Box applies one alpha and one test tag to the right element, whatever kind
                // it is.
                Box(modifier = Modifier.alpha(if (enabled) 1f else 0.3f).testTag("ListItem.rightElement")) {
                    it.View(enabled)
                }
            }
        }
        // The divider is a 1 dp line under the padded row. It is inset spaceM from the start and
        // runs to the end edge.
        if (hasDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimens.spaceM)
                    .height(1.dp)
                    .background(YooTheme.colors.background.divider)
            )
        }
    }
}

/**
 * This when is used as an expression and has no else branch, so it must cover every LeftElement
 * kind; a new kind won't compile until it gets a branch here. Each branch forwards the row's
 * enabled flag to its icon view.
 */
@Composable
private fun LeftElement.View(enabled: Boolean) = when (this) {
    is LeftElement.Image -> IconImageView(painter = painter, enabled = enabled)
    is LeftElement.ImageRound -> IconImageRoundView(painter = painter, enabled = enabled)
    is LeftElement.Value -> IconValueView(text = text, enabled = enabled)
    is LeftElement.ValueFade -> IconValueFadeView(text = text, enabled = enabled)
    is LeftElement.ValuePrimary -> IconValuePrimaryView(text = text, enabled = enabled)
    is LeftElement.Vector -> IconVectorView(painter = painter, enabled = enabled)
    is LeftElement.VectorFade -> IconVectorFadeView(painter = painter, enabled = enabled)
    is LeftElement.VectorPrimary -> IconVectorPrimaryView(painter = painter, enabled = enabled)
}

/**
 * Draws each kind of RightElement. ListItem already wraps the result in the dimming Box, so only
 * Tag also uses enabled.
 */
@Composable
private fun RightElement.View(enabled: Boolean) {
    val colors = YooTheme.colors
    when (this) {
        // Action uses the action icon from Icons, in the secondary text colour.
        RightElement.Action -> Icon(iconPainter(Icons.action), contentDescription = null, tint = colors.type.secondary)
        // Bonus draws its drawable untinted, in the drawable's own colours.
        RightElement.Bonus -> Image(painterResource(R.drawable.gui_ic_bonuses), contentDescription = null)
        is RightElement.Detail -> Column(horizontalAlignment = Alignment.End) {
            // Detail right-aligns the value and the optional subvalue and cuts each to one line
            // with an ellipsis.
            Text(text = value, color = colors.type.primary, style = YooTheme.typography.body, maxLines = 1,
                overflow = TextOverflow.Ellipsis)
            subvalue?.let {
                Text(text = it, color = colors.type.secondary, style = YooTheme.typography.caption1, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            }
        }
        is RightElement.Icon -> Box {
            // Color.Unspecified is the default tint and means the primary text colour is used; any
            // other tint is used as given.
            Icon(painter, contentDescription = null, tint = if (tint == Color.Unspecified) colors.type.primary else tint)
            // When a badge is given, it is drawn over the icon's bottom-end corner in the same
            // Box.
            badge?.let { Image(it, contentDescription = null, modifier = Modifier.align(Alignment.BottomEnd)) }
        }
        is RightElement.Link -> Text(text = value, color = valueColor, style = YooTheme.typography.body, maxLines = 1,
            overflow = TextOverflow.Ellipsis)
        is RightElement.Tag -> TagButton(text = value, enabled = enabled && this.enabled, type = TagButtonType.NORMAL)
    }
}
