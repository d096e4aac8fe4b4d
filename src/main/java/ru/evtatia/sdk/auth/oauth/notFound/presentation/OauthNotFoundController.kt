/*
 * Connects the oauth not-found view model to its screen through one shared notice channel. Effects
 * and exceptions from the view model each go to their own handler, and both handlers are built
 * over that channel. States are reduced to registration and login progress flags. The two start
 * clicks go back to the view model as actions tagged with the route's process id.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.oauth.notFound.Effect
import ru.evtatia.sdk.auth.oauth.notFound.Event
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound
import ru.evtatia.sdk.auth.oauth.notFound.StartLogin
import ru.evtatia.sdk.auth.oauth.notFound.StartRegistration
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
internal fun OauthNotFoundController(
    viewModel: RuntimeViewModel<OauthNotFound.State, Event, Effect>,
    route: AuthRoute.OauthNotFound,
    remoteConfig: RemoteConfig,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
) {
    val context = LocalContext.current
    // Remembered so that the handlers and the screen keep the same channel across recompositions;
    // a new channel on each pass would drop notices sent to the old one.
    val noticeChannel = remember { Channel<Notice>() }
    // ShowFailure is shown here, as an error notice; the next steps go to the router.
    viewModel.effects.observe(
        remember(noticeChannel) { EffectHandler(noticeChannel, resourceMapper, navigationActions, route) }::handle
    )

    // Exceptions get a separate handler that is given the same channel and the current context.
    viewModel.exceptions.observe(remember(noticeChannel) { ErrorNoticeHandler(noticeChannel, context) }::handle)

    // Shown until the first state is mapped, so both progress flags start false.
    val initial = OauthNotFoundUiState.Content(false, false)
    val uiState: State<OauthNotFoundUiState.Content> =
        viewModel.states.observeFlowAsUiState(initial) { mapToUiState(it) }

    // Both start actions carry the login process of the route.
    OauthNotFoundScreen(
        state = uiState.value,
        notices = noticeChannel,
        processError = route.processError,
        config = remoteConfig,
        resourceMapper = resourceMapper,
        onBack = remember(navigationActions) { BackReference(navigationActions) },
        onStartRegistrationClick = { viewModel.handleAction(StartRegistration(route.processId)) },
        onStartLoginClick = { viewModel.handleAction(StartLogin(route.processId)) },
    )
}

/** Each start shows its own progress. */
private fun mapToUiState(state: OauthNotFound.State) =
    OauthNotFoundUiState.Content(state.isRegistrationProgress, state.isLoginProgress)
