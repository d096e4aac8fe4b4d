/*
 * Displays a screen inside a Scaffold that has a snackbar-based notice host and a top bar whose
 * only job is to call onBack. Notices arrive on a channel and are shown through a notice service
 * tied to the same snackbar state that NoticeHost renders. The body draws content only when the
 * state is Waiting. In that case it shows a large empty-state view whose action calls onRetry.
 */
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun EsiaScreen(
    state: EsiaUiState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    // remember keeps one SnackbarHostState across recompositions, so the notice service and
    // NoticeHost keep sharing the same host.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    // Each notice taken from the channel is shown through noticeService, which posts it to
    // snackbarState for NoticeHost to display.
    notices.observe { notice -> notice.show(noticeService) }
    // safeDrawingPadding keeps the whole Scaffold clear of system bars and cutouts. The top bar is
    // given an empty title, so it carries only the back action.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        backgroundColor = YooTheme.colors.background.default,
        snackbarHost = {
            NoticeHost(
                snackbarHostState = snackbarState,
                noticeService = noticeService
            )
        },
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // Any state other than Waiting leaves the padded column empty below the top bar.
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
    // The screen keeps no retry state of its own, and the action button passes clicks straight to
    // onRetry.
    EmptyStateLargeView(
        modifier = Modifier
            .fillMaxSize(),
        icon = ImageVector.vectorResource(id = R.drawable.ic_pending_m),
        title = stringResource(id = R.string.auth_bindind_esia_waiting_title),
        description = stringResource(R.string.auth_bindind_social_account_waiting_subtitle),
        actionTitle = stringResource(R.string.auth_bindind_social_account_waiting_action),
        onActionClick = onRetry
    )
}
