/*
 * Wires a VK ID runtime view model to its Compose screen. Effects go straight to the caller, any
 * exception becomes a generic error notice sent over a channel, and states are mapped to UI states
 * starting from Progress.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
internal fun VkIdController(
    viewModel: RuntimeViewModel<VkId.State, VkId.Action, VkId.Effect>,
    showEffect: (VkId.Effect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The channel is remembered so the screen keeps receiving from one instance across
    // recompositions. With default capacity it is a rendezvous channel, so each send waits until
    // the screen takes the notice.
    val noticeChannel = remember { Channel<Notice>() }
    viewModel.effects.observe { effect ->
        showEffect(effect)
    }
    // The exception value is ignored, so every failure shows the same localized error text.
    viewModel.exceptions.observe { _ ->
        noticeChannel.send(Notice.error(context.getString(R.string.auth_default_error)))
    }
    VkIdScreen(
        state = viewModel.states.observeFlowAsUiState(VkIdUiState.Progress) { state ->
            state.mapToUiState()
        }.value,
        notices = noticeChannel,
        onBack = onBack,
    )
}
