/*
 * Connects the OAuth failure view model to its Compose screen. The controller keeps one notice
 * channel across recompositions and closes the failure flow on any view model effect. It turns any
 * exception into an error notice sent down that channel, maps states to UI state, and renders the
 * screen with the router's back action.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.oauth.failure.FailureModel
import ru.evtatia.sdk.auth.oauth.failure.OauthFailureEffect
import ru.evtatia.sdk.auth.oauth.failure.OauthFailureEvent
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

internal typealias OauthFailureViewModel = RuntimeViewModel<FailureModel, OauthFailureEvent, OauthFailureEffect>

/**
 * This is also the screen's action handler, so pressing the action dispatches Init again through
 * handleAction.
 */
internal fun sendInitialEvent(viewModel: OauthFailureViewModel) {
    viewModel.handleAction(OauthFailureEvent.Init)
}

/**
 * Every FailureModel maps to Content whatever it holds, so the parameter is never read and its
 * warning is suppressed.
 */
private fun toState(@Suppress("UNUSED_PARAMETER") it: FailureModel): OauthFailureUiState = OauthFailureUiState.Content

@Composable
internal fun OauthFailureController(
    viewModel: OauthFailureViewModel,
    navigationActions: AuthRouter
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // remember keeps one channel for the whole composition, so the exception observer and the
    // screen always share the same channel.
    val noticeChannel = remember { Channel<Notice>() }
    // Every effect of the failure screen leads to the same navigation
    viewModel.effects.observe {
        navigationActions.closeOauthFailure()
    }
    // Any exception from the view model is shown as an error notice
    viewModel.exceptions.observe {
        // Channel() without a capacity is a rendezvous channel, so this send suspends until the
        // screen takes the notice.
        noticeChannel.send(Notice.error(context.getString(AuthStrings.errorMessage)))
    }
    // Content is the value shown before the first state arrives, and each later state also becomes
    // Content through toState.
    val state = viewModel.states.observeFlowAsUiState(OauthFailureUiState.Content, ::toState)
    OauthFailureScreen(
        state = state.value,
        notices = noticeChannel,
        onActionClick = { sendInitialEvent(viewModel) },
        onBack = navigationActions::back,
    )
}
