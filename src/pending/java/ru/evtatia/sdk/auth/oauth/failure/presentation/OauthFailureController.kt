/*
 * Binds the OAuth failure view model to OauthFailureScreen: states map to UI state, effects go to
 * showEffect, and exceptions become error notices on a channel.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.Observe

@Composable
fun OauthFailureController(
    viewModel: RuntimeViewModel<OauthFailure.State, OauthFailure.Action, OauthFailure.Effect>,
    showEffect: (OauthFailure.Effect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Rendezvous channel, so each send suspends until the screen receives the notice.
    val notices = remember { Channel<Notice>() }

    viewModel.effects.Observe { showEffect(it) }
    // The exception itself is ignored; every failure shows the same default error text.
    viewModel.exceptions.Observe {
        notices.send(
            Notice.error(
                context.getString(R.string.auth_default_error)
            )
        )
    }
    // Content is used until the view model emits its first state.
    val state = viewModel.states.Observe(OauthFailureUiState.Content) {
        it.mapToUiState()
    }

    OauthFailureScreen(
        state = state.value,
        notices = notices,
        onActionClick = { viewModel.handleAction(OauthFailure.Action.Exit) },
        onBack = onBack
    )
}
