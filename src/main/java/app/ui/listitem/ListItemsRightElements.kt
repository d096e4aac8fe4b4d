/*
 * Draws the trailing element of a list item, choosing by ActionItemDefaults variant between a tag
 * button, a custom icon with an optional badge, or the fixed action icon. The item-level isEnabled
 * reaches each branch but acts differently in each: the tag combines it with its own flag, the
 * custom icon fades, and the action icon is not drawn.
 */
package app.ui.listitem

import resources.iconPainter
import icons.Icons
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import theme.BadgeCutout
import modifiers.badgeCutout
import shapes.RoundShape
import app.tagbutton.TagButton
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun ActionItemDefaults.View(
    modifier: Modifier,
    isEnabled: Boolean
) {
    when (this) {

        is ActionItemDefaults.ClickableElement -> {
            // The tag is enabled only when both the item and the tag's own isEnabled flag are true.
            TagRightElement(
                text = text,
                modifier = modifier,
                isEnabled = isEnabled && this.isEnabled,
                type = tagType
            )
        }

        is ActionItemDefaults.PainterParams -> {
            IconRightElement(
                painter = painter,
                tint = tintColor,
                modifier = modifier,
                badgePainter = badgePainter,
                isEnabled = isEnabled
            )
        }

        is ActionItemDefaults.Default -> {
            ActionRightElement(
                modifier = modifier,
                isEnabled = isEnabled
            )
        }
    }
}

@Composable
private fun TagRightElement(
    text: String,
    modifier: Modifier,
    isEnabled: Boolean,
    type: TagButtonType
) {
    // CenterEnd pins the tag to the trailing edge when the modifier gives the Box more room than
    // the button needs.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterEnd
    ) {
        TagButton(
            text = text,
            enabled = isEnabled,
            type = type,
        )
    }
}

@Composable
private fun IconRightElement(
    painter: Painter,
    tint: Color?,
    modifier: Modifier,
    badgePainter: Painter?,
    isEnabled: Boolean
) {
    // requiredSize enforces the theme's button icon size even against parent constraints, and a
    // disabled item draws the whole box, badge included, at 0.3 alpha instead of hiding it.
    Box(
        modifier = modifier
            .requiredSize(YooTheme.dimens.buttonIconSize)
            .alpha(if (isEnabled) 1f else 0.3f),
        contentAlignment = Alignment.Center
    ) {
        // A null tint falls back to the theme's primary type color, and the cutout modifier is
        // told whether a badge will be drawn over this icon.
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize().badgeCutout(badgePainter != null, BadgeCutout),
            tint = tint ?: YooTheme.colors.type.primary
        )
        if (badgePainter != null) {
            // Drawn after the main icon so it sits on top in the bottom-end corner, and
            // Color.Unspecified leaves the badge painter's own colors untinted.
            Icon(
                painter = badgePainter,
                contentDescription = null,
                modifier = Modifier
                    .requiredSize(YooTheme.dimens.badgeSize)
                    .align(Alignment.BottomEnd)
                    .clip(RoundShape),
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
private fun ActionRightElement(
    modifier: Modifier,
    isEnabled: Boolean
) {
    // A disabled item emits nothing here, so the caller's modifier with any size or padding is not
    // applied either and the slot takes no space.
    if (isEnabled) {
        Box(
            modifier = modifier.size(YooTheme.dimens.iconSize),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = iconPainter(Icons.action),
                contentDescription = null,
                tint = YooTheme.colors.type.primary
            )
        }
    }
}

private val PurpleColor = Color(0xFF7C51FE)
private val LightBlueColor = Color(0xFF72C6FF)
private val WhiteColor = Color(0xFFFFFFFF)
