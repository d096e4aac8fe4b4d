/*
 * Renders QrAuthFailureScreen for the IDE preview with a null failure, an empty notice channel and
 * callbacks that do nothing.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview(showBackground = true)
@Composable
private fun QrAuthFailureScreenPreview() {
    // Remembered so recomposition reuses one channel; nothing here sends to it, so no notice
    // appears.
    val noticeFlow = remember { Channel<Notice>() }
    QrAuthFailureScreen(
        state = QrAuthFailureState(
            failure = null,
        ),
        notices = noticeFlow,
        onBack = remember { {} },
        onRetryScan = remember { {} },
    )
}
