package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaErrorState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaInitialState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaRetryAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.auth.utils.getActivity
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.n_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Composable
internal fun EsiaController(
    viewModel: n_2,
    showEffect: (EsiaEffect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // `remember` keeps one channel across recompositions, so the handlers and EsiaScreen share it.
    // Its default capacity is rendezvous, so a send waits until the notice is received.
    val channel = remember {
        kotlinx.coroutines.channels.Channel<Notice>()
    }
    val activity = context.getActivity()
    val intent = activity?.intent
    // A new handler is built for each effect, using the current context and intent.
    viewModel.f2().a {
        EsiaEffectHandler(
            onClose = onBack,
            intent = intent,
            context = context,
            channel = channel,
            viewModel = viewModel,
            onEffect = showEffect
        ).invoke(it)
    }
    viewModel.g2().a { error ->
        ShowNoticeOnError(
            channel = channel,
            context = context
        ).invoke(error)
    }
    val state = viewModel
        .i2()
        .b(LoadingState, ::toViewState)
        .value
    EsiaScreen(
        state = state,
        channel = channel,
        onBack = onBack,
        retry = { viewModel.dispatchRetry() },
    )
}

private fun n_2.dispatchRetry() {
    j2(EsiaRetryAction)
}

/**
 * An exhaustive mapping: a new EsiaState subtype must be given a view state here.
 */
private fun toViewState(state: EsiaState): EsiaViewState = when (state) {
    is EsiaInitialState -> LoadingState
    is EsiaErrorState -> ErrorState
}
