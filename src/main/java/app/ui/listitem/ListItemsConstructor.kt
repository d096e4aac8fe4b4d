package app.ui.listitem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import ru.evtatia.sdk.guiCompose.theme.RippleType

import ru.evtatia.sdk.guiCompose.theme.YooTheme
import theme.RippleTheme

/**
 * Renders the content area of a list item — the title block and an
 * optional right-side element.
 *
 * A large title combined with a [ActionItemDefaults.ClickableElement] is
 * laid out by [LargeTextContent]. The right element is limited to half of
 * the measured row width.
 *
 * @param scope box scope used to center the row.
 * @param contentElement title/subtitle/large title data to display.
 * @param rightElement optional right-side element.
 * @param enabled when `false`, the content is drawn translucent and the
 *   right element takes no clicks.
 * @param errored when `true`, the large title texts use the negative colour.
 * @param onRightClick invoked when the right element is tapped.
 */
@Composable
private fun Content(
    scope: BoxScope,
    contentElement: ListItemTitle,
    rightElement: ActionItemDefaults? = null,
    enabled: Boolean,
    errored: Boolean = false,
    onRightClick: (() -> Unit)? = null
) {
    val isLargeTitle = contentElement is ListItemTitle.LargeTitle

    // Starts unbounded so the right element is not width-limited on the first composition; the
    // half-width cap only applies once the row has been measured.
    var maxRightWidth by remember { mutableFloatStateOf(Float.MAX_VALUE) }
    val density = LocalDensity.current.density
    Row(
        modifier = with(scope) {
            Modifier
                .padding(
                    end = YooTheme.dimens.spaceM,
                    top = if (isLargeTitle) YooTheme.dimens.spaceM else 0.dp,
                    bottom = if (isLargeTitle) YooTheme.dimens.spaceM else 0.dp,
                )
                .fillMaxWidth()
                .onGloballyPositioned {
                    // The size is in pixels, so it is divided by density to get dp. Example: a 720
                    // px row at density 2.0 gives 720 * 0.5 / 2 = 180 dp. Writing this state
                    // recomposes the row with the new cap.
                    maxRightWidth = it.size.width * 0.5f / density
                }
                .align(Alignment.Center)
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this exact pairing uses the stacked layout; a large title with any other right
        // element, or with none, falls through to the plain row below.
        if (isLargeTitle && rightElement is ActionItemDefaults.ClickableElement) {
            // The cast cannot fail, because isLargeTitle was checked just above.
            LargeTextContent(
                scope = this,
                largeTitle = contentElement as ListItemTitle.LargeTitle,
                rightElement = rightElement,
                modifier = Modifier
                    .widthIn(
                        max = maxRightWidth.dp
                    )
                    .padding(
                        start = YooTheme.dimens.spaceM
                    ),
                enabled = enabled,
                errored = errored,
                onRightClick = onRightClick,
            )
        } else {
            // The weight makes the title take whatever width is left after the right element is
            // measured.
            contentElement.View(
                Modifier
                    .weight(1f)
                    .alpha(if (enabled) 1f else 0.3f)
            )

            rightElement?.let {
                // Elements that are not ClickableElement are always clickable
                val itemModifier = if (onRightClick != null && enabled) {
                    // The right element gets a tap handler only when onRightClick is set, the item
                    // is enabled and any ClickableElement reports isEnabled. There is no
                    // indication, so tapping it shows no ripple of its own.
                    val clickableElement = rightElement as? ActionItemDefaults.ClickableElement
                    if (clickableElement == null || clickableElement.isEnabled) {
                        val interactionSource = remember { MutableInteractionSource() }
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onRightClick() }
                        )
                    } else Modifier
                } else {
                    Modifier
                }
                // The clickable comes before the width cap and padding, so the start padding is
                // part of the tap area.
                rightElement.View(
                    modifier = Modifier
                        .then(itemModifier)
                        .widthIn(
                            max = maxRightWidth.dp
                        )
                        .padding(
                            start = YooTheme.dimens.spaceM
                        )
                        .align(Alignment.Top)
                        .testTag("ListItem.rightElement"),
                    isEnabled = enabled,
                )
            }
        }
    }
}

/**
 * Variant of [Content] used when the title is a large title and the right
 * element is clickable. The title and the right element share the first
 * row, the subtitle spans the full width below them.
 */
@Composable
private fun LargeTextContent(
    scope: RowScope,
    largeTitle: ListItemTitle.LargeTitle,
    rightElement: ActionItemDefaults?,
    modifier: Modifier,
    enabled: Boolean,
    errored: Boolean = false,
    onRightClick: (() -> Unit)? = null
) {
    // The disabled look comes from this column's alpha, which covers the title, the right element
    // and the subtitle. That is why the texts below take no enabled state of their own.
    Column(
        modifier = with(scope) {
            Modifier
                .weight(1f)
                .alpha(if (enabled) 1f else 0.3f)
        },
        verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceXS),
    ) {
        // The title's weight leaves room for the right element on the same line. The subtitle sits
        // outside this row, so it can use the full width.
        Row {
            ListItemTitleText(
                text = largeTitle.title,
                type = largeTitle.titleType,
                modifier = Modifier
                    .weight(1f),
                htmlTextEnabled = largeTitle.htmlTextEnabled,
                textColor = if (errored) YooTheme.colors.background.alert else null,
            )
            rightElement?.let {
                // Elements that are not ClickableElement are always clickable
                val itemModifier = if (onRightClick != null && enabled) {
                    val clickableElement = rightElement as? ActionItemDefaults.ClickableElement
                    if (clickableElement == null || clickableElement.isEnabled) {
                        val interactionSource = remember { MutableInteractionSource() }
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onRightClick() }
                        )
                    } else Modifier
                } else {
                    Modifier
                }
                // The incoming modifier already carries the half-width cap and start padding from
                // Content. The clickable is appended after them, so here the padding is not part
                // of the tap area.
                rightElement.View(
                    modifier = modifier.then(itemModifier)
                        .testTag("ListItem.rightElement"),
                    isEnabled = enabled,
                )
            }
        }
        ListItemSubtitleText(
            text = largeTitle.subtitle,
            modifier = Modifier.fillMaxWidth(),
            htmlTextEnabled = largeTitle.htmlTextEnabled,
            textColor = if (errored) YooTheme.colors.background.alert else null,
        )
    }
}

/**
 * Root list item composable — a horizontal row with an optional leading
 * icon, the content, an optional trailing element and divider.
 *
 * @param contentElement title/subtitle/large title data.
 * @param modifier modifiers applied to the row.
 * @param iconElement optional leading icon.
 * @param rightElement optional trailing element.
 * @param enabled when `false`, the content is drawn translucent and the
 *   row ignores clicks.
 * @param showDivider when `true`, draws a divider over the content box.
 * @param errored when `true`, the row gets the negative background with
 *   rounded corners and the large title texts use the negative colour.
 * @param shape optional corner settings for the errored background.
 * @param onClick invoked when the row is tapped.
 * @param onRightClick invoked when the trailing element is tapped.
 */
@Composable
fun ListItem(
    contentElement: ListItemTitle,
    modifier: Modifier = Modifier,
    iconElement: ListItemIcon? = null,
    rightElement: ActionItemDefaults? = null,
    enabled: Boolean = true,
    showDivider: Boolean = false,
    errored: Boolean = false,
    shape: ListItemShape? = null,
    onClick: (() -> Unit)? = null,
    onRightClick: (() -> Unit)? = null
) {
    val isLargeTitle = contentElement is ListItemTitle.LargeTitle
    val backgroundColor = if (errored) YooTheme.colors.background.ghostAlert else Color.Transparent
    // Rounded corners only matter for the errored background; otherwise the background is
    // transparent and a plain rectangle is used.
    val backgroundShape = if (errored) {
        RoundedCornerShape(shape?.cornerRadius ?: YooTheme.dimens.radiusS)
    } else {
        RectangleShape
    }
    RippleTheme(RippleType.Colored) {
        // The clickable is placed before the background and padding, so the tap area and ripple
        // cover the whole row. When onClick is null or the item is disabled, the row takes no
        // clicks and shows no ripple.
        Row(
            modifier = modifier
                .testTag("ListItem.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    enabled = enabled && onClick != null,
                    onClick = { onClick?.invoke() },
                )
                .background(backgroundColor, backgroundShape)
                .padding(start = YooTheme.dimens.spaceM)
                .heightIn(
                    min = if (isLargeTitle) YooTheme.dimens.listItemLargeMinHeight else YooTheme.dimens.listItemMinHeight
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (iconElement != null) {
                // The icon is pinned to the top. Large titles use the smaller vertical padding,
                // matching the padding Content gives large titles.
                Box(
                    modifier = Modifier
                        .padding(
                            end = YooTheme.dimens.spaceM,
                            top = if (isLargeTitle) YooTheme.dimens.spaceM else YooTheme.dimens.spaceM,
                            bottom = if (isLargeTitle) YooTheme.dimens.spaceM else YooTheme.dimens.spaceM,
                        )
                        .align(Alignment.Top)
                ) {
                    iconElement.View(enabled)
                    val badge = iconElement.badgePainter
                    if (badge != null) {
                        // The badge is declared after the icon, so it draws over the icon's
                        // bottom-end corner, clipped to a circle.
                        Image(
                            painter = badge,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(YooTheme.dimens.badgeSize)
                                .align(Alignment.BottomEnd),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }

            // The same minimum height is repeated here so that Content can centre itself and the
            // divider spans the full item height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = if (isLargeTitle) YooTheme.dimens.listItemLargeMinHeight else YooTheme.dimens.listItemMinHeight
                    )
            ) {
                Content(
                    scope = this,
                    contentElement = contentElement,
                    rightElement = rightElement,
                    enabled = enabled,
                    errored = errored,
                    onRightClick = onRightClick,
                )
                // The divider is declared after Content, so it draws over it inside the same box.
                if (showDivider) {
                    ListItemDivider()
                }
            }
        }
    }
}
