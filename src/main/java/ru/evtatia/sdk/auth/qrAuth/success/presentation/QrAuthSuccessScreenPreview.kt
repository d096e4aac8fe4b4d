/*
 * Renders QrAuthSuccessScreen for IDE previews in light and dark modes, with an empty notice
 * channel, null auth config and no-op back action.
 */
package ru.evtatia.sdk.auth.qrAuth.success.presentation

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Composable
@Preview(uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
private fun QrAuthSuccessScreenPreview() {
    // remember keeps one channel across recompositions; nothing is sent, so no notices appear.
    val notices = remember { Channel<Notice>() }
    QrAuthSuccessScreen(
        notices = notices,
        authConfig = null,
        onBack = { }
    )
}
