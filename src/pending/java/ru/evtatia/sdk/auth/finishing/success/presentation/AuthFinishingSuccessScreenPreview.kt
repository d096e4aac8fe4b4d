/*
 * Builds AuthFinishingSuccessScreen in its Content state with fixed sample data and no-op
 * callbacks.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.Composable
import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.model.Scope

@Composable
private fun AuthFinishingSuccessScreenPreview() {
    // This is a rendezvous channel that the preview itself never sends to.
    val output = Channel<AuthFinishingSuccessOutput>()
    // The sample has one scope holding three string entries.
    val state = AuthFinishingSuccessUiState.Content(
        ApplicationInfo(
            "test0",
            listOf(Scope("1", listOf("qqq", "www", "eee")))
        )
    )
    AuthFinishingSuccessScreen(
        state = state,
        output = output,
        onCloseClick = {},
        onSubmit = {},
        onProfileLinkClick = {},
        showToast = {},
        onErrorResumed = {}
    )
}
