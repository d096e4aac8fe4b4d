/*
 * Renders a Material button that shows either an icon with a one-line label or, while in progress,
 * a circular spinner. ButtonWithIcon wraps the Button in an inverse ripple theme, gives it a fixed
 * height and a rounded clip, and picks ButtonContent or ButtonProgress from isProgress. Clicks are
 * ignored while the spinner shows. All sizes and text styles come from YooTheme.
 */
package ru.evtatia.sdk.guiCompose.views.buttons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * The icon sits at the top-start corner and the label is centered across the full width. The
 * space3XL horizontal padding keeps a long, ellipsized label from running under the icon.
 * Color.Unspecified lets the text take the content color that Button provides.
 */
@Composable
internal fun ButtonContent(text: String, painter: Painter) = Box(
    modifier = Modifier
        .padding(all = YooTheme.dimens.spaceS)
        .fillMaxWidth(),
    contentAlignment = Alignment.TopStart
) {
    Icon(
        modifier = Modifier
            .size(YooTheme.dimens.buttonIconSize),
        painter = painter,
        contentDescription = null
    )
    Text(
        text = text,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = YooTheme.typography.bodyMedium.copy(color = Color.Unspecified),
        modifier = Modifier
            .testTag("Button.text")
            .padding(
                horizontal = YooTheme.dimens.space3XL
            )
            .align(Alignment.Center)
    )
}

/**
 * The space5XL horizontal padding gives the spinner width beyond its own size when the button
 * measures IntrinsicSize.Max, so the button does not collapse to the spinner's size.
 */
@Composable
private fun ButtonProgress(color: Color) = CircularProgressIndicator(
    modifier = Modifier
        .testTag("Button.progress")
        .padding(
            horizontal = YooTheme.dimens.space5XL
        )
        .size(YooTheme.dimens.buttonProgressSize),
    color = color,
    strokeWidth = YooTheme.dimens.buttonProgressStrokeWidth
)

@Composable
fun ButtonWithIcon(
    text: String,
    painter: Painter,
    modifier: Modifier,
    buttonsColors: ButtonColors,
    isProgress: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) = RippleTheme(RippleType.Inverse) {
     // Elevation is zero in every state and content padding is zero, so the only padding is what
     // the content composables add.
     Button(
        modifier = modifier.testTag("Button.button")
            .clip(RoundedCornerShape(YooTheme.dimens.radiusS))
            .width(IntrinsicSize.Max)
            .height(YooTheme.dimens.buttonHeight),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
        colors = buttonsColors,
        contentPadding = PaddingValues(0.dp),
        onClick = remember(isProgress, onClick) {
            {
                // Because the button stays enabled during progress, clicks still reach this lambda
                // and are dropped here. Keying remember on isProgress and onClick rebuilds the
                // lambda whenever either value changes.
                if (isProgress.not()) {
                    onClick()
                }
            }
        }
    ) {
         if (isProgress) {
             // contentColor(enabled) tints the spinner the same as the label would be in the
             // current enabled state.
             ButtonProgress(buttonsColors.contentColor(enabled).value)
         } else {
             ButtonContent(text = text, painter = painter)
         }
    }
}
