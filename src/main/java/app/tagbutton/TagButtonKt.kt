/*
 * Draws a single-line text chip whose colours and border depend on TagButtonType and the enabled
 * flag. TagButton builds a Modifier chain of height, rounded clip, background, optional stroke
 * border, optional click handling and horizontal padding. It passes the same type and flag to four
 * colour lookups and the border helper. Each lookup is an exhaustive when over the four types that
 * reads values from YooTheme, so adding a type needs a branch in every lookup.
 */
package app.tagbutton

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * The chip is clickable only when onClick is non-null. When enabled is false, the colours switch
 * to the disabled set and enabled=false is passed to clickable, so taps are ignored.
 */
@Composable
fun TagButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: TagButtonType,
    onClick: (() -> Unit)? = null
) {
    // Clip comes before background so the fill follows the rounded corners. Clickable comes before
    // padding, so the touch area and ripple cover the whole chip while the padding narrows only
    // the text area.
    Box(
        modifier = modifier
            .testTag("Tag.button")
            .height(YooTheme.dimens.tagHeight)
            .clip(RoundedCornerShape(YooTheme.dimens.radiusS))
            .background(
                if (enabled) {
                    getBackgroundColor(type)
                } else {
                    getDisabledBackgroundColor(type)
                }
            )
            .setTagBorder(type, enabled)
            .then(
                if (onClick == null) {
                    // With no handler, the empty Modifier adds nothing, so there are no click
                    // semantics and no ripple.
                    Modifier
                } else {
                    // remember keeps the same interaction source across recompositions while
                    // onClick stays non-null.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        enabled = enabled,
                        onClick = onClick,
                    )
                }
            )
            .padding(
                horizontal = YooTheme.dimens.spaceS
            ),
        contentAlignment = Alignment.Center
    ) {
        // Long text is cut to one line with an ellipsis. The caption style is copied only to swap
        // in the colour for the current state.
        Text(
            text = text,
            modifier = Modifier.testTag("Tag.text"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = YooTheme.typography.caption1.copy(
                color = if (enabled) {
                    getContentColor(type)
                } else {
                    getDisabledContentColor(type)
                }
            )
        )
    }
}

/**
 * STROKE has a transparent fill, so its visible shape comes from setTagBorder.
 */
@Composable
fun getBackgroundColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> YooTheme.colors.theme.tint
    TagButtonType.FADE -> YooTheme.colors.theme.tintGhost
    TagButtonType.STROKE -> Color.Transparent
    TagButtonType.INVERSE -> YooTheme.colors.type.inverse
}

/**
 * NORMAL puts inverse text on a tint fill, and INVERSE reverses this with tint text on an inverse
 * fill.
 */
@Composable
fun getContentColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> YooTheme.colors.type.inverse
    TagButtonType.FADE -> YooTheme.colors.theme.tint
    TagButtonType.STROKE -> YooTheme.colors.theme.tint
    TagButtonType.INVERSE -> YooTheme.colors.theme.tint
}

/**
 * NORMAL and FADE share the same ghost fill, so they look the same when disabled; STROKE stays
 * transparent.
 */
@Composable
fun getDisabledBackgroundColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> YooTheme.colors.background.ghost
    TagButtonType.FADE -> YooTheme.colors.background.ghost
    TagButtonType.STROKE -> Color.Transparent
    TagButtonType.INVERSE -> YooTheme.colors.background.actionRippleInverse
}

/**
 * Only INVERSE leaves the shared disable colour and uses the secondary inverse shade instead.
 */
@Composable
fun getDisabledContentColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> YooTheme.colors.type.disable
    TagButtonType.FADE -> YooTheme.colors.type.disable
    TagButtonType.STROKE -> YooTheme.colors.type.disable
    TagButtonType.INVERSE -> YooTheme.colors.type.secondaryInverse
}

/**
 * Adds a 1 dp border only for STROKE and uses the same radiusS corner shape as the clip, so the
 * outline matches the fill. Other types get the empty Modifier, which leaves the chain unchanged.
 */
@Composable
fun Modifier.setTagBorder(type: TagButtonType, enabled: Boolean): Modifier {
    return this then (when (type) {
        TagButtonType.STROKE -> Modifier.border(
            width = 1.dp,
            brush = SolidColor(
                if (enabled) {
                    YooTheme.colors.theme.tint
                } else {
                    YooTheme.colors.background.ghost
                }
            ),
            shape = RoundedCornerShape(YooTheme.dimens.radiusS)
        )
        else -> Modifier
    })
}
