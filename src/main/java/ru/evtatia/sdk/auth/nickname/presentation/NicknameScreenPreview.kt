/*
 * Design-time preview of the nickname screen in its idle content state, with no-op callbacks.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun NicknameScreenPreview() {
    // A rendezvous channel that nothing sends to, so the preview never shows a notice. remember
    // keeps the same channel across recompositions.
    val notices: Channel<Notice> = remember { Channel(Channel.RENDEZVOUS) }

    // A non-empty nickname with isProgress false renders the button enabled and the input
    // editable.
    NicknameScreen(
        state = NicknameUiState.Content(
            nickname = "John",
            isProgress = false
        ),
        notices = notices,
        title = stringResource(R.string.auth_nickname_title_change_name),
        onNicknameChanged = {},
        onActionClick = {},
        onBack = {},
    )
}
