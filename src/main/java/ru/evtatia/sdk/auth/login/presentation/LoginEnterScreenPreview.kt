/*
 * Shows the login screen in the IDE preview with a filled login, no progress and empty callbacks.
 */
package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Composable
@Preview
private fun LoginEnterScreenPreview() {
    // remember keeps one channel across recompositions; nothing is sent, so no notice appears.
    val noticeChannel = remember { Channel<Notice>() }
    LoginEnterScreen(
        content = LoginEnterUiState.Content(isProgress = false, login = "79990000000"),
        notices = noticeChannel,
        onBack = {},
        onLoginChanged = {},
        onActionClick = {}
    )
}
