/*
 * Renders EsiaScreen in the waiting state for the IDE preview, with a remembered empty notice
 * channel and no-op back and retry handlers.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel

@Preview
@Composable
private fun EsiaScreenPreview() {
    EsiaScreen(
        state = EsiaUiState.Waiting,
        notices = remember { Channel() },
        onBack = {},
        onRetry = {}
    )
}
