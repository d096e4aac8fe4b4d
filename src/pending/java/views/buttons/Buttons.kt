package views.buttons

import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.guiCompose.theme.RippleType
import theme.AppTheme

@Composable
fun PrimaryButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Every filled button here takes its disabled colours from the same theme tokens, so disabled
    // primary, coloured and secondary buttons look the same.
    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.theme.button.palette.primaryContainer,
            contentColor = AppTheme.theme.button.palette.primaryContent,
            disabledBackgroundColor = AppTheme.theme.background.disabled,
            disabledContentColor = AppTheme.theme.text.disabled
        ),
        isLoading = isLoading,
        enabled = enabled,
        rippleType = RippleType.Inverse,
        onClick = onClick
    )
}

/**
 * Only the enabled colours come from the caller. contentColor still defaults to the primary
 * content colour whatever containerColor is.
 */
@Composable
fun PrimaryColoredButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    containerColor: Color,
    contentColor: Color = AppTheme.theme.button.palette.primaryContent
) {

    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = containerColor,
            contentColor = contentColor,
            disabledBackgroundColor = AppTheme.theme.background.disabled,
            disabledContentColor = AppTheme.theme.text.disabled
        ),
        rippleType = RippleType.Inverse,
        isLoading = isLoading,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Differs from PrimaryButtonView only in its enabled palette colours. Ripple and disabled colours
 * are the same.
 */
@Composable
fun SecondaryButtonView(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    button(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.theme.button.palette.secondaryContainer,
            contentColor = AppTheme.theme.button.palette.secondaryContent,
            disabledBackgroundColor = AppTheme.theme.background.disabled,
            disabledContentColor = AppTheme.theme.text.disabled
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
    // The background is transparent whether enabled or not, so a disabled flat button differs only
    // by its text colour. Flat buttons take no isLoading flag.
    textButton(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.theme.button.palette.flatContent,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = AppTheme.theme.text.disabled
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
    // Like FlatButtonView but with the alert text colour. When disabled, the shared disabled text
    // colour replaces it, so the alert tint is not kept.
    textButton(
        text = text,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.theme.text.alert,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = AppTheme.theme.text.disabled
        ),
        enabled = enabled,
        onClick = onClick
    )
}
