/*
 * Connects the terms-acceptance view model to its Compose screen. Effects go to the effect
 * handler, which posts an error notice or navigates; exceptions become a generic error notice;
 * both write into one channel that the screen also receives. Domain states are reduced to a
 * progress flag for the screen, and the accept callback sends the route's process id to the view
 * model.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsEffect
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsIdleState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsFinishedState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsProcessIdEvent
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import ru.evtatia.sdk.march.RuntimeViewModel

@Composable
internal fun AcceptTermsController(
    viewModel: RuntimeViewModel<AcceptTermsState, AcceptTermsAction, AcceptTermsEffect>,
    route: AuthRoute.AcceptTerms,
    config: Config,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter
) {
    val context = LocalContext.current
    // Remembered so that the handlers and the screen share one channel across recompositions;
    // created without a capacity, it is a rendezvous channel, so each send suspends until the
    // screen takes the notice.
    val channel = remember        { Channel<Notice>() }

    // Rebuilt only when one of its key inputs changes; the same holds for the notifier, back
    // action, accept callback and emitter below.
    val effectHandler = remember(channel, resourceMapper, navigationActions, route) {
        AcceptTermsEffectHandler(
            channel         = channel,
            resourceMapper  = resourceMapper,
            navigationActions = navigationActions,
            terms           = route
        )
    }
    viewModel.effects.observe { action ->
        effectHandler.invoke(action)
    }

    val errorNotifier = remember(channel, context) {
        AcceptTermsErrorNotifier(channel, context)
    }
    viewModel.exceptions.observe { defect ->
        errorNotifier.notify(defect)
    }

    // Progress is shown until the domain state becomes idle.
    val uiState by viewModel.states.observeFlowAsUiState(AcceptTermsUiState.Content(isProgress = true)) { state ->
        when (state) {
            is AcceptTermsIdleState -> AcceptTermsUiState.Content(isProgress = false)
            is AcceptTermsFinishedState -> AcceptTermsUiState.Content(isProgress = true)
        }
    }

    val backNavigation = remember(navigationActions) {
        BackNavigationReference(navigationActions)
    }

    // Wraps the accept event in a lambda that keeps its identity until the view model or route
    // changes, so recomposition hands the screen the same callback.
    val onAccept = remember(viewModel, route) {
        { viewModel.handleAction(AcceptTermsProcessIdEvent(route.processId)) }
    }

    val processTypeEmitter = remember(viewModel, route) {
        AcceptTermsProcessTypeEmitter(viewModel, route)
    }

    AcceptTermsScreen(uiState, channel, config, backNavigation, onAccept)

    // Sends the process type once when the screen enters the composition.
    LaunchedEffect(true) {
        processTypeEmitter.emit()
    }

}
