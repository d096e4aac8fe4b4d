/*
 * Compose previews render AcceptTermsScreen twice, idle and in progress, with no-op callbacks and
 * a preview config.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.ui.compose.PreviewConfigWebbankir
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview(showBackground = true)
@Composable
private fun AcceptTermsScreenContentPreview() {
    AcceptTermsScreen(
        state = AcceptTermsUiState.Content(isProgress = false),
        notices = remember { Channel<Notice>() },
        config = PreviewConfigWebbankir,
        onBack = {},
        onActionClick = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun AcceptTermsScreenProgressPreview() {
    // Same setup, but isProgress is true to preview the in-progress look.
    AcceptTermsScreen(
        state = AcceptTermsUiState.Content(isProgress = true),
        notices = remember { Channel<Notice>() },
        config = PreviewConfigWebbankir,
        onBack = {},
        onActionClick = {},
    )
}
