/*
 * Connects the auth loading store to its Compose screen. States are mapped to AuthLoadingUiState,
 * effects go to the caller's showEffect, and any exception becomes a generic error notice sent
 * through a channel the screen reads. Finish and Load are exposed as remembered callbacks, and
 * Load carries the newDesign flag.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.model.SocialAccountAuthFailure
import ru.evtatia.sdk.auth.loading.AuthLoading.Action
import ru.evtatia.sdk.auth.loading.AuthLoading.Effect
import ru.evtatia.sdk.auth.loading.AuthLoading.State
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel as Store
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState as observeState

@Composable
internal fun AuthLoadingController(
    viewModel: Store<State, Action, Effect>,
    resourceMapper: ErrorMessageMapper,
    newDesign: Boolean,
    showEffect: (Effect) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered so one channel lives across recompositions; with default capacity, send suspends
    // until the screen receives the notice.
    val events = remember { Channel<Notice>() }
    // The lambda is keyed on showEffect, so observe keeps the same reference until the caller
    // passes a new callback.
    viewModel.effects.observe(remember<suspend (Effect) -> Unit>(showEffect) { { effect -> showEffect(effect) } })
    // Any failure is shown to the user as the default error notice
    viewModel.exceptions.observe(remember<suspend (Throwable) -> Unit>(events, context) {
        { _ ->
            events.send(
                Notice.error(
                    context.getString(R.string.auth_default_error)
                )
            )
        }
    })

    // Progress is shown until the store emits its first state.
    val state by viewModel.states.observeState(
        AuthLoadingUiState.Progress,
        remember<(State) -> AuthLoadingUiState>(resourceMapper) { { it.mapToUiState(resourceMapper) } }
    )

    val onFinish = remember(viewModel) { { viewModel.handleAction(Action.Finish) } }
    // Keyed on newDesign, so a changed flag yields a callback that sends the new value.
    val onLoad = remember(viewModel, newDesign) { { viewModel.handleAction(Action.Load(newDesign)) } }
    AuthLoadingScreen(state, events, onFinish, onLoad, onBack)
}

/**
 * Progress while loading; a failure shows its message, and one of a social account offers to
 * cancel instead of reloading.
 */
private fun State.mapToUiState(resourceMapper: ErrorMessageMapper): AuthLoadingUiState = when (this) {
    State.Progress -> AuthLoadingUiState.Progress
    is State.Error -> AuthLoadingUiState.Error(
        failure = resourceMapper.getFailureMessage(failure),
        isSocialAccountFailure = failure is SocialAccountAuthFailure
    )
}
