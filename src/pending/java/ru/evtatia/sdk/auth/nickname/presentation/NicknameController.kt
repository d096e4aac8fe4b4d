package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.nickname.Content
import ru.evtatia.sdk.auth.nickname.NicknameChanged
import ru.evtatia.sdk.auth.nickname.NicknameState
import ru.evtatia.sdk.auth.nickname.Progress
import ru.evtatia.sdk.auth.nickname.Submit
import ru.evtatia.sdk.auth.router.AuthNavRoute
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState
import androidx.compose.ui.res.stringResource

@Composable
fun NicknameController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.Nickname,
    resourceMapper: ErrorMessageMapper,
    accessToken: String,
    resultData: ResultData,
    navigationActions: AuthRouter,
    onChangeNickname: (currentLogin: String, newName: String) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so one channel survives recomposition; the result handler, the error notice and
    // the screen all share this instance.
    val channel = remember { Channel<AuthNavRoute?>() }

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
        }
    )
    viewModel.stateEvents.observe(
        remember(channel, context) { ShowErrorNotice(channel, context) }
    )
    // Until the first state arrives, the screen shows an empty nickname with the second flag true,
    // as Content does.
    val state by viewModel.state.observeFlowAsUiState(NicknameContent("", true)) { state ->
        state.toViewState()
    }

    NicknameScreen(
        viewState = state,
        channel = channel,
        placeholder = route.nickname?.let { stringResource(AuthStrings.nicknameExistingText) }
            ?: stringResource(AuthStrings.nicknameNewText),
        onNicknameChange = { viewModel.dispatch(NicknameChanged(it)) },
        onSubmit = { viewModel.dispatch(Submit(accessToken)) },
        onBack = navigationActions::back
    )
}

/**
 * Only Progress yields false for the second argument.
 */
private fun NicknameState.toViewState(): NicknameContent = when (this) {
    is Content -> NicknameContent(newNickname = newNickname, true)
    is Progress -> NicknameContent(newNickname = newNickname, false)
}
