package ru.evtatia.sdk.auth.oauth.notFound.presentation

import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.m_2
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/**
 * Composable for the case where the OAuth account is not connected. Back, registration and login
 * actions only call the lambdas passed in, so navigation stays with the caller.
 */
@Composable
fun OauthNotFoundScreen(
    state: ActivityListener,
    notices: m_2,
    processError: ErrorOauthAccountNotConnected,
    config: RemoteConfig?,
    resourceMapper: ErrorMessageMapper,
    onBack: () -> Unit,
    onStartRegistrationClick: () -> Unit,
    onStartLoginClick: () -> Unit
) {
    // Remembered so recomposition keeps the same host state; a fresh instance would drop a
    // snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = AcceptTermsNotices.rememberNoticeService(snackbarHostState)

    // Keyed on noticeService, so the handler is rebuilt only when the service instance changes,
    // not on every recomposition.
    val receiveNotice = remember(noticeService) {
        NoticeHandler(noticeService)
    }
    notices.observe(receiveNotice)

    Scaffold(
        modifier = WindowInsetsPadding_androidKt.c(Modifier),
        topBar = {
            OauthNotFoundTopBar(
                onBack = onBack,
            )
        },
        snackbarHost = { SnackbarHostContent(snackbarHostState, noticeService) },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme)
    ) {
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
