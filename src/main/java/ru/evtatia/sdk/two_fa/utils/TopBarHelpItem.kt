/*
 * Draws the top bar's help icon, sized and tinted from YooTheme, and calls onClick when it is
 * tapped while enabled. The icon has no content description and carries a test tag for UI tests.
 */
package ru.evtatia.sdk.two_fa.utils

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
import ru.evtatia.sdk.two_fa.R

@Composable
fun TopBarHelpItem(
    onClick: () -> Unit,
    enabled: Boolean
) {
    val icon = painterResource(R.drawable.u6_ic_help)

    // The remembered interaction source keeps one ripple state across recompositions, and the
    // unbounded ripple can spread beyond the icon's bounds.
    val modifier = Modifier
        .size(YooTheme.dimens.iconSize)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(
                bounded = false
            ),
            enabled = enabled,
            onClick = onClick
        )
        .testTag("HelpItemTestTags.helpButton")
    Icon(
        painter = icon, contentDescription = null, modifier = modifier,
        tint = YooTheme.colors.theme.icon.tint
    )
}
