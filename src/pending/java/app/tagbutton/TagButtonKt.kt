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
import theme.AppTheme

/**
 * Fixed-height, rounded tag with single-line text. It is clickable only when onClick is given.
 * Without onClick, enabled only changes colours.
 */
@Composable
fun TagButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: TagButtonType,
    onClick: (() -> Unit)? = null
) {
    Box(
        modifier = modifier
            .testTag("Tag.button")
            .height(AppTheme.dimens.tagHeight)
            .clip(RoundedCornerShape(AppTheme.dimens.cornerRadius))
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
                    Modifier
                } else {
                    // Placed before padding, so the whole tag, padding included, reacts to touches
                    // and shows the ripple.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        enabled = enabled,
                        onClick = onClick,
                    )
                }
            )
            .padding(
                horizontal = AppTheme.dimens.horizontalPadding
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier.testTag("Tag.text"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.caption.copy(
                color = if (enabled) {
                    getContentColor(type)
                } else {
                    getDisabledContentColor(type)
                }
            )
        )
    }
}

@Composable
fun getBackgroundColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> AppTheme.colors.accent.main
    TagButtonType.FADE -> AppTheme.colors.accent.fade
    TagButtonType.STROKE -> Color.Transparent
    TagButtonType.INVERSE -> AppTheme.colors.content.inverse
}

@Composable
fun getContentColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> AppTheme.colors.content.inverse
    TagButtonType.FADE -> AppTheme.colors.accent.main
    TagButtonType.STROKE -> AppTheme.colors.accent.main
    TagButtonType.INVERSE -> AppTheme.colors.accent.main
}

@Composable
fun getDisabledBackgroundColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> AppTheme.colors.disabled.main
    TagButtonType.FADE -> AppTheme.colors.disabled.main
    TagButtonType.STROKE -> Color.Transparent
    TagButtonType.INVERSE -> AppTheme.colors.disabled.inverse
}

@Composable
fun getDisabledContentColor(type: TagButtonType): Color = when (type) {
    TagButtonType.NORMAL -> AppTheme.colors.content.disabled
    TagButtonType.FADE -> AppTheme.colors.content.disabled
    TagButtonType.STROKE -> AppTheme.colors.content.disabled
    TagButtonType.INVERSE -> AppTheme.colors.content.disabledInverse
}

@Composable
fun Modifier.setTagBorder(type: TagButtonType, enabled: Boolean): Modifier {
    return this then (when (type) {
        TagButtonType.STROKE -> Modifier.border(
            width = AppTheme.dimens.borderWidth,
            brush = SolidColor(
                if (enabled) {
                    AppTheme.colors.accent.main
                } else {
                    AppTheme.colors.disabled.main
                }
            ),
            shape = RoundedCornerShape(AppTheme.dimens.cornerRadius)
        )
        else -> Modifier
    })
}
