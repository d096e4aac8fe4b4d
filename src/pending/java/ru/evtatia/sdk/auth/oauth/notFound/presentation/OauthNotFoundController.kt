package ru.evtatia.sdk.auth.oauth.notFound.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Composable
fun OauthNotFoundController(
    viewModel: f_2<OauthNotFound.State, OauthNotFound.Action, OauthNotFound.Effect>,
    processId: String,
    processError: ErrorOauthAccountNotConnected,
    remoteConfig: RemoteConfig,
    resourceMapper: ResourceMapper,
    onBack: () -> Unit,
    showEffect: (OauthNotFound.Effect) -> Unit
) {
    val context = LocalContext.current
    // Remembered so every recomposition hands the screen the same channel; a new one each time
    // would lose notices already queued.
    val noticeChannel = remember { Channel<Notice>() }
    // Only ShowFailure is shown here, as an error notice; every other effect goes to the caller
    // through showEffect.
    a(viewModel.f2()) { effect ->
        when (effect) {
            is OauthNotFound.Effect.ShowFailure -> noticeError(noticeChannel, resourceMapper.map(effect.failure))
            else -> showEffect(effect)
        }
    }

    // The message is always the default error text; nothing from the incoming value goes into it.
    a(viewModel.g2()) {
        noticeChannel.send(
            Notice.b(
                context.getString(
                    R.string.auth_default_error
                )
            )
        )
    }

    // Both flags start false.
    val initial = OauthNotFoundUiState.Content(false, false)
    val uiState: State<OauthNotFoundUiState.Content> =
        viewModel.h2().b(initial) { mapToUiState(it) }

    // Both start actions carry the processId passed to this controller.
    OauthNotFoundScreen(
        uiState = uiState.value,
        noticeChannel = noticeChannel,
        processError = processError,
        remoteConfig = remoteConfig,
        resourceMapper = resourceMapper,
        onBack = onBack,
        startRegistration = { viewModel.i2(OauthNotFound.Action.StartRegistration(processId)) },
        startLogin = { viewModel.i2(OauthNotFound.Action.StartLogin(processId)) },
    )
}
