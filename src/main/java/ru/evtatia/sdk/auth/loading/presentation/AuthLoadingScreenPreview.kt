/*
 * Shows AuthLoadingScreen in a progress state and in an error state, each with its own notice
 * channel and empty callbacks.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Composable
private fun AuthLoadingScreenProgressPreview() {
    // remember keeps one Channel across recompositions, and nothing in this function sends to it.
    val notices = remember { Channel<Notice>() }
    val state = AuthLoadingUiState.Progress
    // Wrapping the empty lambdas in remember keeps each callback the same instance between
    // recompositions.
    val onFinish = remember { {} }
    val onReload = remember { {} }
    val onBack = remember { {} }
    AuthLoadingScreen(state, notices, onFinish, onReload, onBack)
}

@Composable
private fun AuthLoadingScreenErrorPreview() {
    val notices = remember { Channel<Notice>() }
    // The error case sets isSocialAccountFailure to true.
    val state = AuthLoadingUiState.Error(failure = "dsds", isSocialAccountFailure = true)
    val onFinish = remember { {} }
    val onReload = remember { {} }
    val onBack = remember { {} }
    AuthLoadingScreen(state, notices, onFinish, onReload, onBack)
}
