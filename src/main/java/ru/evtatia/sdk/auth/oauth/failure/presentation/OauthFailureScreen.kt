/*
 * Renders the OAuth failure screen: a scaffold with a back-navigating top bar, a snackbar host for
 * notices, and an empty-state view with one action button. Notices arrive on a channel and are
 * shown through a notice service bound to the same SnackbarHostState that NoticeHost displays, so
 * both must share that instance. The Content state hands the button click straight to the caller.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault

@Composable
internal fun OauthFailureScreen(
    state: OauthFailureUiState,
    notices: ReceiveChannel<Notice>,
    onActionClick: () -> Unit,
    onBack: () -> Unit,
) {

    // Remembered so the host state survives recomposition; a fresh instance would drop visible or
    // queued snackbars.
    val snackbarHostState = remember { SnackbarHostState() }

    val noticeService = rememberNoticeService(snackbarHostState)

    // Each Notice received from the channel is shown through noticeService, which feeds the host
    // NoticeHost renders.
    notices.observe {
        it.show(noticeService)
    }

    // systemBarsPadding keeps content clear of the system bars; the Scaffold's inner padding is
    // then applied to the Box.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(title = "", onClick = onBack)
        },
        snackbarHost = {
            NoticeHost(
                snackbarHostState,
                noticeService
            )
        },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->

        Box(modifier = Modifier
            .padding(padding)) {
            when (state) {
                is OauthFailureUiState.Content -> ContentState(onActionClick)
            }
        }
    }
}

@Composable
private fun ContentState(
    onActionClick: () -> Unit
) {
    // Full width with spaceM horizontal padding; all texts come from string resources.
    EmptyStateLargeView(
        modifier = Modifier
            .padding(horizontal = YooTheme.dimens.spaceM)
            .fillMaxWidth(),
        icon = ImageVector.vectorResource(R.drawable.ic_close_m),
        title = stringResource(id = R.string.auth_oauth_failure_title),
        description = stringResource(id = R.string.auth_oauth_failure_subtitle),
        actionTitle = stringResource(id = R.string.auth_oauth_failure_action),
        onActionClick = onActionClick
    )
}
