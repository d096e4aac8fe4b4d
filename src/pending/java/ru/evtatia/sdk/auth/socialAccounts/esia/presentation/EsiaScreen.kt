package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.Empty
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberSnackbarNoticeService
import ru.evtatia.sdk.guiCompose.views.topbar.TopBar
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
fun EsiaScreen(
    state: EsiaUiState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    // Remembered so queued snackbars survive recomposition. The same state backs both the notice
    // service and NoticeHost.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = snackbarState.rememberSnackbarNoticeService()
    // Drains the notice channel while this screen is composed. Without this collector, each send
    // on the unbuffered channel would stay suspended.
    notices.observe { notice -> notice.show(noticeService) }
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        backgroundColor = YooTheme.colors.background,
        snackbarHost = {
            NoticeHost(
                state = snackbarState,
                noticeService = noticeService
            )
        },
        topBar = {
            TopBar(
                title = "",
                onBack = onBack
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // Only Waiting draws content. Every other state, including Empty before the first
            // mapped state, leaves the body blank under the top bar.
            if (state is EsiaUiState.Waiting) {
                WaitingState(onRetry = onRetry)
            }
        }
    }
}

@Composable
private fun WaitingState(
    onRetry: () -> Unit
) {
    // The action calls onRetry, which the controller maps to Esia.Action.Open.
    Empty(
        modifier = Modifier
            .fillMaxSize(),
        icon = painterResource(id = R.drawable.ic_pending_m),
        title = stringResource(id = R.string.auth_bindind_esia_waiting_title),
        text = stringResource(R.string.auth_bindind_social_account_waiting_subtitle),
        actionTitle = stringResource(R.string.auth_bindind_social_account_waiting_action),
        onAction = onRetry
    )
}
