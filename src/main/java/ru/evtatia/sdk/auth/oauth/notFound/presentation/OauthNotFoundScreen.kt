/*
 * Shows the screen for an OAuth sign-in whose provider account is connected to no account, inside
 * a Scaffold with a back-only top bar and a snackbar-based notice host. OauthNotFoundScreen owns
 * the snackbar state and the notice service built on it. It passes notices arriving on the channel
 * to a NoticeHandler and hands everything else to OauthNotFoundContent. That content reads the
 * provider and optional email from the error, while the UI state's two progress flags decide which
 * button shows loading and which is disabled. Clicks go straight to the caller's callbacks, so
 * starting registration or login, and setting those flags, happen outside this file.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView
import views.buttons.SecondaryButtonView

@Composable
internal fun OauthNotFoundScreen(
    state: OauthNotFoundUiState.Content,
    notices: ReceiveChannel<Notice>,
    processError: ErrorOauthAccountNotConnected,
    config: RemoteConfig?,
    resourceMapper: ErrorMessageMapper,
    onBack: () -> Unit,
    onStartRegistrationClick: () -> Unit,
    onStartLoginClick: () -> Unit
) {
    // Remembered so that the same snackbar state survives recomposition; the notice service and
    // NoticeHost below must share this one instance for shown notices to appear in the host.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Keyed on the notice service, so a new handler is built only when the service instance
    // changes, not on every recomposition.
    val receiveNotice = remember(noticeService) {
        NoticeHandler(noticeService)
    }
    // Passes notices received from the channel to the handler's handle method, which shows them
    // through the notice service.
    notices.observe(receiveNotice::handle)

    // systemBarsPadding keeps the whole scaffold clear of the status and navigation bars, and the
    // inner padding applied to the Box keeps the content below the top bar.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(title = "", onClick = onBack)
        },
        snackbarHost = { NoticeHost(snackbarHostState, noticeService) },
        backgroundColor = YooTheme.colors.background.default
    ) { innerPadding ->
        Box(Modifier.padding(innerPadding)) {
            // The UI state is passed as activityListener; the content reads only its two progress
            // flags, so a new state instance with changed flags redraws the buttons.
            OauthNotFoundContent(
                remoteConfig = config,
                processError = processError,
                activityListener = state,
                onStartRegistrationClick = { onStartRegistrationClick() },
                onStartLoginClick = { onStartLoginClick() },
                resourceMapper = resourceMapper
            )
        }
    }
}

/**
 * Which provider's account is connected to no account (with the account's email when the server
 * names it), and the two ways on: register it, or log in. A start under way shows its progress and
 * holds the other.
 */
@Composable
private fun OauthNotFoundContent(
    @Suppress("UNUSED_PARAMETER") remoteConfig: RemoteConfig?,
    processError: ErrorOauthAccountNotConnected,
    activityListener: OauthNotFoundUiState.Content,
    onStartRegistrationClick: () -> Unit,
    onStartLoginClick: () -> Unit,
    resourceMapper: ErrorMessageMapper,
) {
    // Resolved once and reused in both the title and the email line, so both name the provider the
    // same way.
    val provider = resourceMapper.getProviderName(processError.provider)
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(YooTheme.dimens.spaceM)
    ) {
        Text(stringResource(R.string.auth_oauth_not_found_title, provider), style = YooTheme.typography.title2)
        Spacer(Modifier.height(YooTheme.dimens.spaceM))
        Text(stringResource(R.string.auth_oauth_not_found_description), style = YooTheme.typography.body)
        // When the error has no email, neither this spacer nor the line is drawn, so the gap
        // before the buttons stays a single spacing.
        processError.email?.let {
            Spacer(Modifier.height(YooTheme.dimens.spaceM))
            Text(stringResource(R.string.auth_oauth_not_found_email, provider, it), style = YooTheme.typography.body)
        }
        Spacer(Modifier.height(YooTheme.dimens.spaceM))
        // Loads while registration is in progress and is disabled while login is, so only one
        // start can run. For example, isLoginProgress true and isRegistrationProgress false leave
        // this button disabled and the login button loading.
        PrimaryButtonView(
            text = stringResource(R.string.auth_oauth_not_found_register),
            modifier = Modifier.fillMaxWidth(),
            isLoading = activityListener.isRegistrationProgress,
            enabled = !activityListener.isLoginProgress,
            onClick = onStartRegistrationClick
        )
        Spacer(Modifier.height(YooTheme.dimens.spaceM))
        // Mirrors the register button: it shows loading during login and is disabled during
        // registration. When both flags are false, both buttons are enabled and idle.
        SecondaryButtonView(
            text = stringResource(R.string.auth_oauth_not_found_login),
            modifier = Modifier.fillMaxWidth(),
            isLoading = activityListener.isLoginProgress,
            enabled = !activityListener.isRegistrationProgress,
            onClick = onStartLoginClick
        )
    }
}
