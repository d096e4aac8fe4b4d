/*
 * Draws the help icon for a top bar as a tappable button that the caller can switch off.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.auth.AuthIcons

@Composable
internal fun TopBarHelpItem(onClick: () -> Unit, enabled: Boolean) {
    // The interaction source is remembered so it lasts across recompositions. The unbounded ripple
    // spreads past the icon instead of being clipped to it. When enabled is false, taps are
    // ignored, but the icon still draws with the same tint. Tests find the button by the literal
    // tag string.
    Icon(
        painter = painterResource(AuthIcons.helpIcon),
        contentDescription = null,
        modifier = Modifier
            .size(YooTheme.dimens.buttonIconSize)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                enabled = enabled,
                onClick = onClick
            )
            .testTag("HelpItemTestTags.helpButton"),
        tint = YooTheme.colors.theme.icon.tint
    )
}
