/*
 * Composable that connects the Esia view model to its screen. Each effect is routed through a
 * fresh EsiaEffectHandler, errors from the exceptions flow become error notices, and states are
 * mapped to EsiaUiState for EsiaScreen. One notice channel, kept across recompositions, is shared
 * by the effect handler, the error handler and the screen. Retries from the screen go back to the
 * view model as EsiaRetryAction.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaErrorState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaInitialState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaRetryAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.auth.utils.findActivity
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
internal fun EsiaController(
    viewModel: RuntimeViewModel<EsiaState, EsiaAction, EsiaEffect>,
    showEffect: (EsiaEffect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one channel for the lifetime of the composition. Channel() with no capacity
    // is a rendezvous channel, so each send waits until something receives the notice.
    val channel = remember {
        kotlinx.coroutines.channels.Channel<Notice>()
    }
    // findActivity may return null, which leaves intent null; the effect handler treats that the
    // same as missing OAuth parameters.
    val activity = context.findActivity()
    val intent = activity?.intent
    viewModel.effects.observe {
        EsiaEffectHandler(
            onClose = onBack,
            intent = intent,
            context = context,
            channel = channel,
            viewModel = viewModel,
            onEffect = showEffect
        ).invoke(it)
    }
    viewModel.exceptions.observe { error ->
        ShowNoticeOnError(
            channel = channel,
            context = context
        ).invoke(error)
    }
    // EsiaUiState.Empty is shown until the first state arrives, and toViewState maps each state
    // after that.
    val state = viewModel
        .states
        .observeFlowAsUiState(EsiaUiState.Empty, ::toViewState)
        .value
    EsiaScreen(
        state = state,
        notices = channel,
        onBack = onBack,
        onRetry = { viewModel.dispatchRetry() },
    )
}

/**
 * In EsiaErrorState this moves the reducer back to EsiaInitialState. In EsiaInitialState it keeps
 * the state and schedules startEffectJob.
 */
private fun RuntimeViewModel<EsiaState, EsiaAction, EsiaEffect>.dispatchRetry() {
    handleAction(EsiaRetryAction)
}

/**
 * The waiting screen (open the page again) is shown only after a return without a redirect.
 */
private fun toViewState(state: EsiaState): EsiaUiState = when (state) {
    is EsiaInitialState -> EsiaUiState.Empty
    is EsiaErrorState -> EsiaUiState.Waiting
    else -> EsiaUiState.Empty
}
