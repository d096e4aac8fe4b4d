/*
 * Connects a nickname-editing RuntimeViewModel to NicknameScreen. Effects go to a remembered
 * NicknameResultHandler and exceptions go to ShowErrorNotice. Both of these receive the same
 * Notice channel that the screen is given. View model states are mapped to
 * NicknameUiState.Content. Text edits are sent to the view model as NicknameChanged, and the
 * action button sends Submit carrying the access token.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.nickname.Content
import ru.evtatia.sdk.auth.nickname.NicknameChanged
import ru.evtatia.sdk.auth.nickname.NicknameInput
import ru.evtatia.sdk.auth.nickname.NicknameResult
import ru.evtatia.sdk.auth.nickname.NicknameState
import ru.evtatia.sdk.auth.nickname.Progress
import ru.evtatia.sdk.auth.nickname.Submit
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import androidx.compose.ui.res.stringResource

@Composable
internal fun NicknameController(
    viewModel: RuntimeViewModel<NicknameState, NicknameInput, NicknameResult>,
    route: AuthRoute.Nickname,
    resourceMapper: ErrorMessageMapper,
    accessToken: String,
    resultData: ResultData,
    navigationActions: AuthRouter,
    onChangeNickname: (UserAccount, String) -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one channel across recompositions, so the handlers and the screen keep
    // sharing the same instance.
    val channel = remember { Channel<Notice>() }

    viewModel.effects.observe(
        remember(channel, resultData, onChangeNickname, resourceMapper, context, route) {
            NicknameResultHandler(
                channel,
                resultData,
                onChangeNickname,
                resourceMapper,
                context,
                route
            )
        }::handle
    )
    viewModel.exceptions.observe(
        remember(channel, context) { ShowErrorNotice(channel, context) }::invoke
    )
    // Until the first state arrives, the screen shows an empty nickname in progress.
    val state by viewModel.states.observeFlowAsUiState(NicknameUiState.Content(true, "")) { state ->
        state.toViewState()
    }

    // A non-null route.nickname selects the existing-nickname title, and a null one selects the
    // new-nickname title. Back navigation goes straight to the router without passing through the
    // view model.
    NicknameScreen(
        state = state,
        notices = channel,
        title = route.nickname?.let { stringResource(AuthStrings.nicknameExistingText) }
            ?: stringResource(AuthStrings.nicknameNewText),
        onNicknameChanged = { viewModel.handleAction(NicknameChanged(it)) },
        onActionClick = { viewModel.handleAction(Submit(accessToken)) },
        onBack = navigationActions::back
    )
}

/**
 * Only Progress shows the screen in progress.
 */
private fun NicknameState.toViewState(): NicknameUiState.Content = when (this) {
    is Content -> NicknameUiState.Content(nickname = newNickname, isProgress = false)
    is Progress -> NicknameUiState.Content(nickname = newNickname, isProgress = true)
}
