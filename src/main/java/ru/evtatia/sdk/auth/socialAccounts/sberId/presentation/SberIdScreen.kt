/*
 * Draws a full-size screen with a top bar whose click calls onBack, a snackbar host, and a body
 * that shows content only for the Waiting state. Notices from the caller's channel pass through a
 * notice service built on a remembered SnackbarHostState. The same state also feeds NoticeHost, so
 * every notice the service shows appears in this scaffold's host. In the Empty state the body
 * column stays blank. The caller owns the state and the channel, and this composable only reads
 * them.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun SberIdScreen(
    state: SberIdUiState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onRetry: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions. Without it, each recomposition
    // would make a new state, drop queued snackbars and detach the service from the host.
    val snackbarHostState = remember { SnackbarHostState() }
    // The service and NoticeHost below must share this exact state, or shown notices would never
    // reach the visible host.
    val snackbarService: NoticeService = rememberNoticeService(snackbarHostState)

    // Every incoming notice is shown through the screen's notice service
    notices.observe { notice -> notice.show(snackbarService) }

    // systemBarsPadding keeps the scaffold clear of the status and navigation bars, and the top
    // bar gets an empty title.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack
            )
        },
        snackbarHost = {
            NoticeHost(snackbarHostState, snackbarService)
        },
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                // Any state other than Waiting, including Empty, draws nothing, so a new
                // SberIdUiState case also needs a branch here to be shown.
                if (state is SberIdUiState.Waiting) {
                    WaitingState(onRetry = onRetry)
                }
            }
        }
    )
}

/**
 * Fills the body with a large empty-state view that shows a pending icon, a title, a subtitle and
 * one action button. The button calls onRetry.
 */
@Composable
private fun WaitingState(onRetry: () -> Unit) {
    EmptyStateLargeView(
        modifier = Modifier.fillMaxSize(),
        icon = ImageVector.vectorResource(R.drawable.ic_pending_m),
        title = stringResource(R.string.auth_bindind_sber_id_waiting_title),
        description = stringResource(R.string.auth_bindind_social_account_waiting_subtitle),
        actionTitle = stringResource(R.string.auth_bindind_social_account_waiting_action),
        onActionClick = onRetry
    )
}
