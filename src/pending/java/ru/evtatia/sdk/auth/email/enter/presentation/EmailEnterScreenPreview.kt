/*
 * Renders EmailEnterScreen in the Compose preview with an empty, invalid email, unchecked offers,
 * no progress and no error. The callbacks are no-op lambdas held in remember so they stay the same
 * across recompositions.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.ui.compose.previewConfigDefault

@Preview
@Composable
private fun EmailEnterScreenPreview() {
    // Nothing here sends to this channel.
    val channel = remember { Channel<Unit>() }

    val state = EmailEnterUiState.Content(
        isProgress = false,
        email = "",
        emailIsValid = false,
        offersIsChecked = false,
        error = null
    )

    val config = previewConfigDefault

    val onEmailChange = remember { { _: String -> } }
    val onFirstAction = remember { { } }
    val onSecondAction = remember { { } }

    EmailEnterScreen(
        state,
        channel,
        config,
        null,
        false,
        null,
        onEmailChange,
        onFirstAction,
        onSecondAction
    )
}
