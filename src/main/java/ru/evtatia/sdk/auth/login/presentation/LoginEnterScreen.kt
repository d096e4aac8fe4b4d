/*
 * Draws the login entry screen: a top bar with a back action, a scrolling login field, a primary
 * button pinned below it, and notices shown as snackbars. The caller owns the state, passing a
 * Content snapshot in and getting text changes and clicks back through the callbacks, so it must
 * send a new Content for the button to follow the typed login.
 */
package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

@Composable
internal fun LoginEnterScreen(
    content: LoginEnterUiState.Content,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onLoginChanged: (String) -> Unit,
    onActionClick: () -> Unit
) {
    // One SnackbarHostState is shared by the notice service and by NoticeHost below, so notices
    // shown through the service appear in this screen's snackbar slot.
    val snackbarHostState = remember {
        SnackbarHostState()
    }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Notices received from the caller's channel are shown through noticeService.
    notices.observe {
        it.show(noticeService)
    }
    // Created on first composition with no key, so a later content.login from the caller does not
    // reset the field, which shows this local copy.
    val loginRemembered = remember {
        mutableStateOf(content.login)
    }


    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            TopBarDefault(
                title = stringResource(R.string.auth_login_enter_screen_title),
                onClick = onBack,
            )
        },
        snackbarHost = {
            NoticeHost(snackbarHostState, noticeService)
        },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // weight(1f) gives this column all height left after the button, keeping the button at
            // the bottom while the field scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                TextInputView(
                    modifier = Modifier
                        .padding(
                            start = YooTheme.dimens.spaceM,
                            end = YooTheme.dimens.spaceM
                        ),
                    text = loginRemembered.value,
                    onTextChange = {
                        loginRemembered.value = it
                        onLoginChanged.invoke(it)
                    },
                    label = stringResource(R.string.auth_login_enter_input_label),
                    enabled = !content.isProgress
                )
            }
            // Enabled reads content.login, not the local copy, so typing enables the button only
            // after the caller returns a Content with the new login; while login is "" it stays
            // disabled.
            PrimaryButtonView(
                modifier = Modifier
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceL,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM
                    )
                    .fillMaxWidth(),
                text = stringResource(R.string.auth_login_enter_action_text),
                isLoading = content.isProgress,
                enabled = content.login.isNotEmpty(),
                onClick = onActionClick
            )
        }
    }
}
