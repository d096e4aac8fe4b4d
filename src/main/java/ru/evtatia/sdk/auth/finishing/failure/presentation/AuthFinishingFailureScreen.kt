/*
 * Renders the screen shown when finishing authentication fails. It is a scaffold with a close
 * action in the top bar and a snackbar host for notices. In the Content state it also shows a
 * title, the failure text and the action buttons. Notices from the channel go through a notice
 * service bound to the same SnackbarHostState the host uses, so both must share that instance.
 * Every user action is passed out through a callback, and the only state the screen keeps is the
 * remembered snackbar state.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.ReceiveChannel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import views.buttons.FlatButtonView
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
fun AuthFinishingFailureScreen(
    state: AuthFinishingFailureUiState,
    notices: ReceiveChannel<Notice>,
    onSupportClick: () -> Unit,
    onActionClick: () -> Unit,
    onBack: () -> Unit,
) {
    // remember keeps one SnackbarHostState across recompositions, because a fresh instance on each
    // pass would drop snackbars that are in progress.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each notice received from the channel is shown through the notice service, so it appears in
    // the NoticeHost below.
    notices.observe { it.show(noticeService) }

    Scaffold(
        snackbarHost = {
            NoticeHost(
                snackbarHostState = snackbarHostState,
                noticeService = noticeService,
            )
        },
        topBar = {
            TopBarDefault(
                title = "",
                painter = painterResource(id = R.drawable.ic_close_m),
                onClick = onBack,
            )
        },
        backgroundColor = YooTheme.colors.background.default,
        modifier = Modifier.systemBarsPadding(),
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding),
        ) {
            // Any state other than Content leaves the box empty, while the top bar and its close
            // action stay visible.
            if (state is AuthFinishingFailureUiState.Content) {
                ContentState(
                    content = state,
                    onSupportClick = onSupportClick,
                    onActionClick = onActionClick,
                )
            }
        }
    }
}

@Composable
private fun ContentState(
    content: AuthFinishingFailureUiState.Content,
    onSupportClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // weight(1f) makes this column fill the leftover height, which pushes the buttons to the
        // bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1f),
        ) {
            Text(
                text = stringResource(
                    id = R.string.auth_finishing_failure_title,
                ),
                modifier = Modifier
                    .padding(horizontal = YooTheme.dimens.spaceM),
                style = YooTheme.typography.title1,
            )

            // The failure text from the state is shown as given, in the secondary colour, below
            // the fixed title.
            Text(
                text = content.failure,
                modifier = Modifier
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                    ),
                style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary),
            )
        }

        // The support button appears only when the flag is true, while the primary button below is
        // always shown.
        if (content.showSupportButton) {
            FlatButtonView(
                text = stringResource(
                    id = R.string.auth_finishing_failure_support_button,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                    ),
                onClick = onSupportClick,
            )
        }

        // Padding on all sides keeps a gap below the last button, whereas the support button has
        // no bottom padding.
        PrimaryButtonView(
            text = stringResource(
                id = R.string.auth_finishing_failure_button,
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(YooTheme.dimens.spaceM),
            onClick = onActionClick,
        )
    }
}
