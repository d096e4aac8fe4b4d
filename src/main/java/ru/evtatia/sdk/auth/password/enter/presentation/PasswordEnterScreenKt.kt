/*
 * Hosts the password-entry form inside a Scaffold with a back-button top bar and a snackbar host.
 * It forwards notices from a channel to a notice service bound to that host. It also owns the
 * remembered password text that the inner PasswordEnterScreen reads and writes. A helper turns a
 * failure and its remaining attempt count into the field's error text.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ui.topbar.TopBarDefault

/**
 * Must be composable because it resolves string resources. The mapped failure message is put into
 * one of two formats: exactly 1 attempt uses the last-attempt string, and any other count,
 * including 0, uses the attempts-left string. For example, attemptsLeft = 3 formats the message
 * together with 3.
 */
@Composable
internal fun showErrorWithAttempts(
    failure: FeatureFailure,
    attemptsLeft: Int,
    resourceMapper: ErrorMessageMapper,
): String {
    return resourceMapper.getFailureMessage(failure).let {
        if (attemptsLeft == 1) {
            stringResource(R.string.auth_error_last_attempt, it)
        }
        else {
            stringResource(R.string.auth_error_attempts_left, it, attemptsLeft)
        }
    }
}

/**
 * Unlike the inner overload, this one creates its own snackbar and password state, so callers
 * supply only Content, callbacks and config.
 */
@Composable
internal fun PasswordEnterScreen(
    state: Content,
    notices: Channel<Notice>,
    remoteConfig: RemoteConfig?,
    forceLogin: Boolean,
    processType: ProcessType,
    productType: Config.ProductType,
    account: Account?,
    showServices: Boolean,
    resourceMapper: ErrorMessageMapper,
    onBack:()->Unit,
    onForgotPasswordClick:()->Unit,
    onPasswordChanged: (password: String) -> Unit,
    onActionClick: (password: String) -> Unit,
) {
    // Created once per composition and shared by the notice service and the Scaffold's snackbar
    // host.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each Notice delivered through observe is passed to noticeService.show.
    notices.observe {
        noticeService.show(it)
    }
    // Starts empty and is kept across recompositions. The inner screen writes to it on every edit
    // and sends it on the enter click.
    val password = remember { mutableStateOf("") }
    // safeDrawingPadding keeps the Scaffold clear of system bars and cutouts. The content padding
    // is then handed to the form, so it does not sit under the top bar.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            TopBarDefault(
                onClick = onBack
            )
        },
        snackbarHost = { SnackbarHostContent(snackbarHostState, noticeService).invoke(it) },
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            PasswordEnterScreen(
                paddingValues = padding,
                state = state,
                onActionClick = onActionClick,
                processType = processType,
                productType = productType,
                config = remoteConfig,
                forceLogin = forceLogin,
                account = account,
                onPasswordChanged = onPasswordChanged,
                onForgotPasswordClick = onForgotPasswordClick,
                showServices = showServices,
                password = password,
                resourceMapper = resourceMapper
            )
        },
    )
}
