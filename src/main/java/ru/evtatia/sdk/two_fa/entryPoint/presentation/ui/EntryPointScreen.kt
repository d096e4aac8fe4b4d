/*
 * Renders the entry screen with Compose. It gets or makes the EntryPoint view model from the
 * current store owner and passes each effect to an EffectHandler, built with a notice channel and
 * a callback that reduces the options to their types for onSuccess. Notices in that channel are
 * shown through the scaffold's snackbar host. The body shows a progress indicator in Init and an
 * error with a retry button in InitialError.
 */
package ru.evtatia.sdk.two_fa.entryPoint.presentation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.EntryPointActivity
import ru.evtatia.sdk.two_fa.StringIds
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointViewModelFactory
import ru.evtatia.sdk.two_fa.utils.Error
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper
import ru.evtatia.sdk.two_fa.utils.Indicator
import ui.topbar.TopBarDefault

/**
 * Loads the process's confirmation options and hands their types to [onSuccess]; a failed load
 * shows the failure with a retry.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun EntryPointScreen(
    config: Config,
    entryPointInteractor: EntryPointInteractor,
    failureMessageMapper: FailureMessageMapper,
    onSuccess: (List<SessionType>) -> Unit,
    onBack: () -> Unit
) {
    // Precondition: the screen must be hosted by EntryPointActivity, or this cast fails.
    val activity = LocalContext.current as EntryPointActivity
    // Fails at once with this message when no store owner is provided.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) { "CompositionLocal LocalViewModelStoreOwner not present" }
    // Keyed on owner, so the lookup reruns only when the owner changes. The fixed key "EntryPoint"
    // returns the existing view model for the same store, so the factory is used only the first
    // time.
    val viewModel = remember(owner) {
        ViewModelProvider(owner.viewModelStore, EntryPointViewModelFactory(config, entryPointInteractor, activity))
            .get("EntryPoint", RuntimeViewModel::class.java)
    } as RuntimeViewModel<EntryPoint.State, EntryPoint.Action, EntryPoint.Effect>
    // With UNLIMITED capacity, sending a notice never suspends, even when notices arrive faster
    // than they are shown.
    val notices = remember { Channel<Notice>(Channel.UNLIMITED) }
    // The callback maps each option to its SessionType before calling onSuccess.
    val effectHandler = remember { EffectHandler(notices, failureMessageMapper) { options -> onSuccess(options.map { it.type }) } }
    viewModel.effects.observe { effectHandler.handle(it) }
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    val noticeShower = NoticeShower(noticeService)
    notices.observe { noticeShower.show(it) }
    // Until the first state arrives, the screen renders Init for the configured process id, so the
    // indicator shows at once.
    val state = viewModel.states.observeFlowAsUiState<EntryPoint.State, EntryPoint.State>(EntryPoint.State.Init(config.processId)) { it }.value

    Scaffold(
        topBar = { TopBarDefault(onClick = onBack) },
        snackbarHost = { NoticeHost(snackbarHostState, noticeService) }
    ) { paddings ->
        Box(modifier = Modifier.fillMaxSize().padding(paddings), contentAlignment = Alignment.Center) {
            // The when needs no else because State is sealed with these two cases. The retry sends
            // RestartLoadingContext straight to the view model.
            when (state) {
                is EntryPoint.State.Init -> Indicator()
                is EntryPoint.State.InitialError -> Error(
                    failureMessageMapper.messageFor(state.failure, null),
                    stringResource(StringIds.snackActionRetry),
                    null
                ) { viewModel.handleAction(EntryPoint.Action.RestartLoadingContext) }
            }
        }
    }
}
