/*
 * Defines themed button variants that each fix a colour scheme and pass everything else straight
 * to one of two shared builders. The filled variants (primary, primary-coloured and secondary)
 * call button with a loading flag and the inverse ripple, while the flat variants call textButton
 * with no loading flag. Colours are read from YooTheme on each call, and every variant uses the
 * same theme colour for disabled content, so a disabled button reads the same whatever its style.
 */
package views.buttons

import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun PrimaryButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Enabled colours come from the theme's primary button pair; disabled falls back to the shared
    // ghost background and disable text colour.
    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = YooTheme.colors.theme.button.primaryContainer,
            contentColor = YooTheme.colors.theme.button.primaryContent,
            disabledBackgroundColor = YooTheme.colors.background.ghost,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        isLoading = isLoading,
        enabled = enabled,
        rippleType = RippleType.Inverse,
        onClick = onClick
    )
}

/**
 * Because onClick is not the last parameter, a trailing lambda cannot supply it, so callers must
 * pass it by name or by position before containerColor.
 */
@Composable
fun PrimaryColoredButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    containerColor: Color,
    contentColor: Color = YooTheme.colors.theme.button.primaryContent
) {

    // Only the enabled colours differ from PrimaryButtonView, so a custom containerColor does not
    // change how the disabled button looks.
    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = containerColor,
            contentColor = contentColor,
            disabledBackgroundColor = YooTheme.colors.background.ghost,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        rippleType = RippleType.Inverse,
        isLoading = isLoading,
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun SecondaryButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Same structure as the primary variant, using the theme's secondary container and content
    // pair for the enabled state.
    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = YooTheme.colors.theme.button.secondaryContainer,
            contentColor = YooTheme.colors.theme.button.secondaryContent,
            disabledBackgroundColor = YooTheme.colors.background.ghost,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        rippleType = RippleType.Inverse,
        isLoading = isLoading,
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun FlatButtonView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The background is transparent in both states, so only the text colour changes when the
    // button is disabled.
    textButton(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = YooTheme.colors.theme.button.flatContent,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun FlatAlertButtonView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The text uses the alert background colour; when disabled it switches to the same disable
    // colour as every other variant.
    textButton(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = YooTheme.colors.background.alert,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * A flat button in the secondary text colour, for minor actions such as hiding a popup.
 */
@Composable
fun FlatSecondaryButtonView(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Same transparent scheme as FlatButtonView, but the enabled text uses the theme's secondary
    // type colour.
    textButton(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = YooTheme.colors.type.secondary,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = YooTheme.colors.type.disable
        ),
        enabled = enabled,
        onClick = onClick
    )
}
