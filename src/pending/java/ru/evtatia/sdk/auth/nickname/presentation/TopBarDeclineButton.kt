/*
 * Draws the top bar's decline action as clickable text that calls onDeclineClick, tagged so UI
 * tests can find it.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import java.util.Locale
import ru.evtatia.sdk.auth.AuthStrings

@Composable
internal fun TopBarDeclineButton(onDeclineClick: () -> Unit) {
    // The remembered interaction source survives recomposition, and the unbounded ripple can
    // spread past the text's edges. Uppercasing with Locale.ROOT gives the same result on every
    // device locale, so a Turkish locale, for example, does not change how an "i" is cased.
    Text(
        modifier = Modifier
            .testTag("NicknameScreenTestTags.declineButton")
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = onDeclineClick
            ),
        text = stringResource(AuthStrings.declineButtonText).uppercase(Locale.ROOT)
    )
}
