/*
 * Renders the screen in the Waiting state for Compose tooling, with no-op callbacks and a notice
 * channel.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun SberIdScreenPreview() {
    // Nothing ever sends to this channel, so the preview shows no snackbar.
    val channel = remember { Channel<Notice>() }

    SberIdScreen(
        state = SberIdUiState.Waiting,
        notices = channel,
        onBack = {},
        onRetry = {}
    )
}
