/*
 * Builds a family of Compose tip banners, each a rounded card one row high with an optional
 * leading element and a message of up to two lines. Two base composables, Tip and TipDoubleImage,
 * hold all layout, click and ripple logic. TipDoubleImage adds a weighted message and an optional
 * trailing element with its own click. Each remaining composable picks one icon composable, turns
 * its nullable painter or value into the leading element, and fixes the message, disabled-message
 * and background colors from YooTheme. A null painter or value yields neither a leading element
 * nor its spacer, so the message starts at the inner padding.
 */
package ru.evtatia.sdk.guiCompose.views.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.icons.IconImageRoundView
import views.icons.IconImageView
import views.icons.IconValueFadeView
import views.icons.IconValuePrimaryView
import views.icons.IconValueView
import views.icons.IconVectorAlertFadeView
import views.icons.IconVectorFadeInverseView
import views.icons.IconVectorFadeView
import views.icons.IconVectorPrimaryView
import views.icons.IconVectorView

/**
 * Renders a single-row tip card from caller-supplied colors; only dimensions and typography come
 * from YooTheme. The message Text has no weight, so it follows the leading element and only wraps
 * or ellipsizes when the row runs out of width.
 */
@Composable
fun Tip(
    message: String,
    modifier: Modifier,
    leftElement: (@Composable () -> Unit)?,
    enabled: Boolean,
    withShadow: Boolean,
    messageColor: Color,
    messageDisableColor: Color,
    backgroundColor: Color,
    rippleType: RippleType? = RippleType.Colored,
    onClick: () -> Unit,
) {
    // rippleType is nullable; null falls back to Colored. Each wrapper keeps the
    // Colored default unless it sits on an inverse or tint background.
    RippleTheme(
        rippleType ?: RippleType.Colored
    ) {
        val dimensions = YooTheme.dimens
        // With withShadow false the shadow modifier stays in the chain at 0.dp, so the modifier
        // order is the same in both cases and only the elevation differs.
        val elevation = if (withShadow) dimensions.elevationDefault else 0.dp
        // Remembered so that the same source, and with it the press state that drives the ripple,
        // survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        // Order matters: the first padding acts as an outer margin, so the shadow, background and
        // click area all sit inside it. For example, with a 360dp parent and a spaceM of 16dp, the
        // card is 328dp wide and the content 296dp. The shadow comes before clip because a clip
        // applied first would cut it off. Clip comes before background and clickable, so the fill
        // and the ripple follow the rounded corners. The last padding keeps content off the card
        // edge while still inside the clickable area.
        val commonModifier = modifier
            .testTag("Tip.root")
            .fillMaxWidth()
            .padding(horizontal = dimensions.spaceM)
            .height(dimensions.tipHeight)
            .shadow(elevation = elevation, shape = RoundedCornerShape(dimensions.radiusTip))
            .clip(shape = RoundedCornerShape(dimensions.radiusTip))
            .background(backgroundColor)
            .clickable(
                onClick = onClick,
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled
            )
            .padding(horizontal = dimensions.spaceM)
        Row(
            modifier = commonModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null leftElement skips both the element and its spacer, so no empty gap is left
            // before the message.
            leftElement?.let {
                it()
                Spacer(modifier = Modifier.width(width = dimensions.spaceM))
            }
            // The text is capped at two lines, and longer messages end in an ellipsis. When
            // enabled is false only the text color changes; the card keeps backgroundColor.
            Text(
                text = message,
                modifier = Modifier.testTag("Tip.message"),
                color = if (enabled) messageColor else messageDisableColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = YooTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Builds the same card as Tip plus an optional trailing element. onRightElementClick only takes
 * effect when rightElement is non-null, because the box that carries it is built inside
 * rightElement?.let.
 */
@Composable
fun TipDoubleImage(
    message: String,
    modifier: Modifier,
    leftElement: (@Composable () -> Unit)?,
    rightElement: (@Composable () -> Unit)?,
    enabled: Boolean,
    withShadow: Boolean,
    messageColor: Color,
    messageDisableColor: Color,
    backgroundColor: Color,
    rippleType: RippleType? = RippleType.Colored,
    onClick: () -> Unit,
    onRightElementClick: (() -> Unit)?,
) {
    RippleTheme(
        rippleType ?: RippleType.Colored
    ) {
        val dimensions = YooTheme.dimens
        val elevation = if (withShadow) dimensions.elevationDefault else 0.dp
        val interactionSource = remember { MutableInteractionSource() }
        // Same modifier chain as in Tip. The two are written out separately rather than shared, so
        // an edit to one leaves the other's margin, height, shape or padding unchanged.
        val commonModifier = modifier
            .testTag("Tip.root")
            .fillMaxWidth()
            .padding(horizontal = dimensions.spaceM)
            .height(dimensions.tipHeight)
            .shadow(elevation = elevation, shape = RoundedCornerShape(dimensions.radiusTip))
            .clip(shape = RoundedCornerShape(dimensions.radiusTip))
            .background(backgroundColor)
            .clickable(
                onClick = onClick,
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled
            )
            .padding(horizontal = dimensions.spaceM)
        Row(
            modifier = commonModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leftElement?.let {
                it()
                Spacer(modifier = Modifier.width(width = dimensions.spaceM))
            }
            // weight(1f) gives the message all the width left after the leading and trailing
            // parts. This keeps the trailing element at the end edge and makes a long message
            // ellipsize instead of pushing that element out of the row.
            Text(
                text = message,
                modifier = Modifier
                    .testTag("Tip.message")
                    .weight(1f),
                color = if (enabled) messageColor else messageDisableColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = YooTheme.typography.bodyMedium
            )
            // The spacer is emitted only together with the trailing box, so without a trailing
            // element the message runs up to the inner padding.
            rightElement?.let {
                Spacer(modifier = Modifier.width(width = dimensions.spaceM))
                // When onRightElementClick is set, the box gets its own clickable with no
                // indication, so tapping it shows no ripple. A tap inside the box goes to this
                // handler instead of the card's onClick. When the handler is null, Modifier adds
                // nothing and taps fall through to the card. enabled gates both handlers together.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.testTag("Tip.rightElement").then(
                        onRightElementClick?.let { onRightClick ->
                            Modifier.clickable(
                                onClick = onRightClick,
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = enabled
                            )
                        } ?: Modifier
                    )
                ) {
                    it()
                }
            }
        }
    }
}

// IMAGE

@Composable
fun TipImageRoundView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // painter?.let turns a missing painter into a null leftElement. The lambda captures painter
    // and enabled from this call, so the icon gets the same enabled flag as the card and the
    // message.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconImageRoundView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

/**
 * Differs from TipImageRoundView only in the icon composable; the colors and the default ripple
 * are the same.
 */
@Composable
fun TipImageView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconImageView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

// VECTOR

@Composable
fun TipVectorAlertFadeView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Only the icon differs here: the alert-fade icon sits on the ordinary card background with
    // primary text.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorAlertFadeView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

/**
 * Inverse variant that swaps all three colors and the ripple type. Its message, disabled and
 * background colors must stay a matched set for the text to remain readable on cardInverse.
 */
@Composable
fun TipVectorFadeInverseView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // When disabled, the text takes background.actionRippleInverse rather than a type color. This
    // is the only contrast pairing used on the inverse and tint backgrounds in this file.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorFadeInverseView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.inverse,
        messageDisableColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.background.cardInverse,
        rippleType = RippleType.Inverse,
        onClick = onClick
    )
}

/**
 * Differs from TipVectorView and TipVectorPrimaryView only in the icon composable passed as the
 * leading element.
 */
@Composable
fun TipVectorFadeView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorFadeView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

/**
 * Same card colors and default ripple as the other vector tips; only the icon composable differs.
 */
@Composable
fun TipVectorPrimaryView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorPrimaryView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

/**
 * Uses the plain vector icon with the card defaults; the wiring is otherwise identical to the
 * other vector tips.
 */
@Composable
fun TipVectorView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

// VALUE

@Composable
fun TipValueFadeView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Same colors and default ripple as the image and vector tips; only the leading element is
    // built from text instead of a painter.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = value?.let {
            { IconValueFadeView(text = value, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

@Composable
fun TipValuePrimaryView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Differs from TipValueFadeView only in the icon composable used for the value.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = value?.let {
            { IconValuePrimaryView(text = value, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

@Composable
fun TipValueView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Plain value icon on the ordinary card colors; the wiring matches the other value tips.
    Tip(
        message = message,
        modifier = modifier,
        leftElement = value?.let {
            { IconValueView(text = value, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.primary,
        messageDisableColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick
    )
}

// MARKETING

@Composable
fun TipMarketingView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
) {
    Tip(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorFadeInverseView(painter = painter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.inverse,
        messageDisableColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.theme.tint,
        rippleType = RippleType.Inverse,
        onClick = onClick
    )
}

/**
 * onRightElementClick defaults to a non-null no-op lambda. So whenever rightPainter is given, the
 * trailing box has its own clickable and taps on it never reach onClick.
 */
@Composable
fun TipMarketingDoubleImageView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    rightPainter: Painter? = null,
    enabled: Boolean = true,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
    onRightElementClick: () -> Unit = {},
) {
    // Both icons receive the same enabled flag. The trailing icon is the plain fade view rather
    // than the inverse one used on the left, and it is drawn on the tint background.
    TipDoubleImage(
        message = message,
        modifier = modifier,
        leftElement = painter?.let {
            { IconVectorFadeInverseView(painter = painter, enabled = enabled) }
        },
        rightElement = rightPainter?.let {
            { IconVectorFadeView(painter = rightPainter, enabled = enabled) }
        },
        enabled = enabled,
        withShadow = withShadow,
        messageColor = YooTheme.colors.type.inverse,
        messageDisableColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.theme.tint,
        rippleType = RippleType.Inverse,
        onClick = onClick,
        onRightElementClick = onRightElementClick
    )
}
