/*
 * Renders the nickname entry step: a scaffold with a back-only top bar and a snackbar host wraps a
 * centred form, a scrolling title and a single-line input above a submit button. The caller owns
 * the state. Edits go out through onNicknameChanged, and the caller is expected to send a new
 * Content back. Notices arrive on a channel and are shown through a service bound to the same
 * snackbar host state that NoticeHost draws from.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

/**
 * Upper bound on nickname length in characters, enforced in the input's change handler rather than
 * by the text field itself.
 */
private const val NICKNAME_MAX_LENGTH = 100

@Composable
fun NicknameScreen(
    state: NicknameUiState.Content,
    notices: ReceiveChannel<Notice>,
    title: String,
    onNicknameChanged: (String) -> Unit,
    onActionClick: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered so the snackbar queue survives recomposition, because the notice service and
    // NoticeHost below both have to point at this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    
    val noticeService = ru.evtatia.sdk.guiCompose.views.notice.createNoticeService(snackbarHostState)

    // Each notice handed to this lambda displays itself through the service, so it lands in the
    // snackbar host of this scaffold.
    notices.observe { notice ->
        notice.show(noticeService)
    }

    // systemBarsPadding keeps the content clear of the status and navigation bars. The top bar
    // gets an empty title because the screen title is drawn inside the form instead.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack,
            )
        },
        snackbarHost = {
            NoticeHost(snackbarHostState, noticeService)
        },
        backgroundColor = YooTheme.colors.background.default,
    ) { padding ->
        Box(
            modifier = Modifier.padding(padding),
            contentAlignment = Alignment.Center
        ) {
            ContentState(
                content = state,
                title = title,
                onNicknameChanged = onNicknameChanged,
                onActionClick = onActionClick
            )
        }
    }
}

@Composable
private fun ContentState(
    content: NicknameUiState.Content,
    title: String,
    onNicknameChanged: (String) -> Unit,
    onActionClick: () -> Unit,
) {
    // Local copy of the typed text, seeded from content.nickname only on first composition, since
    // remember has no key. A later Content with a different nickname does not reset the field.
    var nickname by remember { mutableStateOf(content.nickname) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) makes this column take all the height the button leaves, pinning the button
        // to the bottom. verticalScroll keeps the title and input reachable on short screens.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                modifier = Modifier
                    .padding(horizontal = YooTheme.dimens.spaceM)
                    .testTag("NicknameScreenTestTags.titleText"),
                text = title,
                style = YooTheme.typography.title1
            )

            TextInputView(
                modifier = Modifier
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceXL,
                        end = YooTheme.dimens.spaceM
                    )
                    .testTag("NicknameScreenTestTags.nicknameInput"),
                text = nickname,
                onTextChange = { value ->
                    if (value.length <= NICKNAME_MAX_LENGTH) {
                        // An edit that would make the text longer than 100 characters is dropped
                        // entirely, and the field keeps its previous value. A paste producing 101
                        // characters is rejected, while one producing exactly 100 is accepted.
                        nickname = value
                        onNicknameChanged(value)
                    }
                },
                label = stringResource(R.string.auth_nickname_input_label),
                enabled = !content.isProgress,
                singleLine = true,
            )
        }

        // The enabled flag reads content.nickname, not the local field, so the button only
        // switches on once the caller echoes the change back. While isProgress is true the button
        // shows loading and the input above is disabled.
        PrimaryButtonView(
            modifier = Modifier
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceL,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
                )
                .fillMaxWidth()
                .testTag("NicknameScreenTestTags.submitButton"),
            text = stringResource(R.string.auth_nickname_action_text),
            isLoading = content.isProgress,
            enabled = content.nickname.isNotEmpty(),
            onClick = onActionClick
        )
    }
}
