package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.channels.m_2

import stub.StubView
import theme.AppTheme

import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsNotices
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun AuthLoadingScreen(
    state: LoadingState,
    notices: m_2<Notice>,
    onFinish: () -> Unit,
    onReload: () -> Unit,
    onBack: () -> Unit
) {

    // Remembered so the same host state survives recomposition; the notice service and the
    // snackbar host must share this one instance for notices to appear.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = AcceptTermsNotices.rememberNoticeService(snackbarState)

    //Отображение сообщения
    notices.observe { notice -> notice.show(noticeService) }

    // System-bar padding keeps the top bar and content clear of the status and navigation bars;
    // back in the top bar goes to onBack.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            AuthLoadingTopBar(
                onAction = onBack
            )
        },
        snackbarHost = {
            AuthLoadingSnackbarHost(snackbarHostState = snackbarState, noticeService = noticeService)
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
    ) {
        AuthLoadingContent(
            state = state,
            onFinish = onFinish,
            onReload = onReload
        )
    }
}

@Composable
internal fun BoxScope.ProgressState() {
    // Centred inside the enclosing Box, with horizontal padding only; its height and stroke come
    // from the theme.
    CircularProgressIndicator(
        modifier = Modifier
            .padding(horizontal = AppTheme.dimens.horizontalPadding, vertical = 0.dp)
            .height(AppTheme.dimens.progressSize)
            .align(Alignment.Center),
        color = AppTheme.colors.progress.indicator,
        strokeWidth = AppTheme.dimens.progressStrokeWidth
    )
}

/**
 * Chooses between two error stubs by failure kind; the failure text is always the subtitle.
 */
@Composable
internal fun ErrorState(
    error: LoadingError,
    onCancel: () -> Unit,
    onReload: () -> Unit
) {
    // A social-account failure gets a title and its action cancels through onCancel; any other
    // failure has no title and its action retries through onReload.
    if (error.isSocialAccountFailure) {
        StubView(
            modifier = Modifier.fillMaxWidth(),
            icon = painterResource(AuthIcons.error),
            title = stringResource(AuthStrings.socialAccountErrorTitle),
            subTitle = error.failure,
            actionText = stringResource(AuthStrings.socialAccountErrorAction),
            onAction = onCancel
        )
    } else {
        StubView(
            modifier = Modifier.fillMaxWidth(),
            icon = painterResource(AuthIcons.error),
            subTitle = error.failure,
            actionText = stringResource(AuthStrings.errorAction),
            onAction = onReload
        )
    }
}
