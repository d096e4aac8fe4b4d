package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R_2 as R
import ru.evtatia.sdk.auth.loading.AuthLoading.Action
import ru.evtatia.sdk.auth.loading.AuthLoading.Effect
import ru.evtatia.sdk.auth.loading.AuthLoading.State
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2 as Store
import ru.evtatia.sdk.marchcompose.extensions.a as observe
import ru.evtatia.sdk.marchcompose.extensions.b as observeState

@Composable
internal fun AuthLoadingController(
    viewModel: Store<State, Action, Effect>,
    resourceMapper: ResourceMapper,
    newDesign: Boolean,
    showEffect: (Effect) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Channel() defaults to rendezvous capacity, so send suspends until the screen receives it;
    // remember keeps one channel across recompositions.
    val events = remember { Channel<Notice>() }
    // Keyed on showEffect so a new callback replaces the captured one.
    viewModel.f2().observe(remember<suspend (Effect) -> Unit>(showEffect) { { effect -> showEffect(effect) } })
    // Any failure is shown to the user as the default error notice
    viewModel.g2().observe(remember<suspend (Throwable) -> Unit>(events, context) {
        { _ ->
            events.send(
                Notice.b(
                    context.getString(R.string.auth_default_error)
                )
            )
        }
    })

    // Progress is shown until the first state is mapped.
    val state by viewModel.h2().observeState(
        AuthLoadingUiState.Progress,
        remember<(State) -> AuthLoadingUiState>(resourceMapper) { { it.mapToUiState(resourceMapper) } }
    )

    val onFinish = remember(viewModel) { { viewModel.i2(Action.Finish) } }
    // Keyed on newDesign so Load always carries the current flag instead of one captured in an
    // earlier composition.
    val onLoad = remember(viewModel, newDesign) { { viewModel.i2(Action.Load(newDesign)) } }
    AuthLoadingScreen(state, events, onFinish, onLoad, onBack)
}
