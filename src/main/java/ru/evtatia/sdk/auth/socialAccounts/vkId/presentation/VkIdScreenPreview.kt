/*
 * Previews the screen in its progress state at 360 by 640 dp, in both light and night mode.
 * Nothing is ever sent on the channel, so no notice appears.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.presentation

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Composable
@Preview(widthDp = 360, heightDp = 640)
@Preview(widthDp = 360, heightDp = 640, uiMode = UI_MODE_NIGHT_YES)
private fun VkIdScreenPreview() {
    val noticeChannel = remember { Channel<Notice>() }
    VkIdScreen(
        state = VkIdUiState.Progress,
        notices = noticeChannel,
        onBack = {}
    )
}
