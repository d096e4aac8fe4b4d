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
import ru.evtatia.sdk.two_fa.IconIds
import theme.AppTheme

@Composable
fun TopBarHelpItem(
    onClick: () -> Unit,
    enabled: Boolean
) {
    val icon = painterResource(IconIds.iconSecondary)

    // remember keeps one interaction source across recompositions, so ripple state is not reset.
    val modifier = Modifier
        .size(AppTheme.dimens.iconSize)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(
                bounded = false
            ),
            enabled = enabled,
            onClick = onClick
        )
        .testTag("HelpItemTestTags.helpButton")
    // With a null contentDescription, accessibility services get no label for the icon.
    Icon(
        painter = icon, contentDescription = null, modifier = modifier,
        tint = AppTheme.colors.theme.icon.primary
    )
}
