/*
 * Shared Compose blocks for the 2FA screens, all styled from YooTheme: a tinted progress spinner,
 * a centred error panel with an optional title and one full-width primary button, and a message
 * with a flat resend button below it. The resend button's enabled flag is computed from the
 * current clock during composition, so it changes only when something makes that composable
 * recompose.
 */
package ru.evtatia.sdk.two_fa.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.FlatButtonView
import views.buttons.PrimaryButtonView

/** The progress shown while a screen loads. */
@Composable
fun Indicator() {
    CircularProgressIndicator(color = YooTheme.colors.theme.tint)
}

/**
 * A screen that could not load: an optional [title], the [message] and one [action] button.
 */
@Composable
fun Error(message: String, actionText: String, title: String?, onAction: () -> Unit) {
    // Children are centred and spaced by spaceS, inside spaceM padding on every side.
    Column(
        modifier = Modifier.padding(YooTheme.dimens.spaceM),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceS)
    ) {
        // A null title is left out entirely, so the column then starts with the message.
        title?.let { Text(it, style = YooTheme.typography.title3, color = YooTheme.colors.type.primary, textAlign = TextAlign.Center) }
        Text(message, style = YooTheme.typography.body, color = YooTheme.colors.type.secondary, textAlign = TextAlign.Center)
        PrimaryButtonView(text = actionText, modifier = Modifier.fillMaxWidth(), onClick = onAction)
    }
}

/**
 * A message under the code and the button that asks for a new one; the button waits until
 * [lastTime] has passed.
 */
@Composable
fun ErrorMessageText(
    resText: Int,
    buttonTextRes: Int,
    lastTime: LocalDateTime,
    isEnable: Boolean,
    buttonModifier: Modifier,
    onClickGetSmsAgain: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(resText),
            modifier = Modifier.fillMaxWidth(),
            style = YooTheme.typography.body,
            color = YooTheme.colors.type.secondary,
            textAlign = TextAlign.Center
        )
        // Enabled only when isEnable holds and lastTime is not after now: with lastTime 12:00:30
        // and now 12:00:10 it stays disabled, and from 12:00:30 on it enables. LocalDateTime.MIN
        // enables it at once.
        FlatButtonView(
            text = stringResource(buttonTextRes),
            modifier = buttonModifier,
            enabled = isEnable && !lastTime.isAfter(LocalDateTime.now()),
            onClick = onClickGetSmsAgain
        )
    }
}
