/*
 * Shared button building blocks: a filled button that swaps its label for a spinner while loading,
 * a flat text button, and the one-line label both use. The filled button is wrapped in RippleTheme
 * with the given ripple type. Colours come from the caller's ButtonColors and sizes from YooTheme.
 */
package views.buttons

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import theme.RippleTheme

/**
 * The filled button behind the views in Buttons.kt: while [isLoading] it shows a progress indicator in the
 * content colour and drops clicks.
 */
@Composable
internal fun button(
    text: String,
    modifier: Modifier,
    colors: ButtonColors,
    isLoading: Boolean,
    enabled: Boolean,
    rippleType: RippleType,
    onClick: () -> Unit
) = RippleTheme(rippleType) {
    // All three elevation states (default, pressed, disabled) are zero, so the button stays flat
    // even when pressed.
    Button(
        onClick = { if (!isLoading) onClick() },
        modifier = modifier.height(YooTheme.dimens.buttonHeight),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
        shape = RoundedCornerShape(YooTheme.dimens.radiusS),
        colors = colors
    ) {
        if (isLoading) {
            // The spinner takes the content colour for the current enabled state, so it matches
            // the label it replaces. The test tag lets UI tests find it.
            CircularProgressIndicator(
                modifier = Modifier.testTag("Button.progress").size(YooTheme.dimens.buttonProgressSize),
                color = colors.contentColor(enabled).value,
                strokeWidth = YooTheme.dimens.buttonProgressStrokeWidth
            )
        } else {
            ButtonText(text)
        }
    }
}

/**
 * The flat (text) button behind FlatButtonView and its variants.
 */
@Composable
internal fun textButton(
    text: String,
    modifier: Modifier,
    colors: ButtonColors,
    enabled: Boolean,
    onClick: () -> Unit
) = TextButton(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    colors = colors
) {
    ButtonText(text)
}

/**
 * Color.Unspecified in the style lets the surrounding button's content colour, not the
 * typography's, decide the text colour. Long labels are cut to one line with an ellipsis.
 */
@Composable
private fun ButtonText(text: String) = Text(
    text = text,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
    style = YooTheme.typography.bodyMedium.copy(color = Color.Unspecified)
)
