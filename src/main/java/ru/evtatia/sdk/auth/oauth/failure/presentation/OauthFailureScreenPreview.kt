/*
 * Feeds the failure screen a fixed Content state and inert inputs so that it can render in the
 * Compose preview.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel

@Composable
@Preview
private fun OauthFailureScreenPreview() {
    OauthFailureScreen(
        state = OauthFailureUiState.Content,
        notices = remember { Channel() },
        onActionClick = remember { {} },
        onBack = remember { {} }
    )
}
