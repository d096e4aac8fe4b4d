/*
 * Previews the failure screen in its Content state, with the support button visible, the default
 * error message and callbacks that do nothing.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun AuthFinishingFailureScreenPreview() {
    // The remembered channel is never sent anything, so no notice appears in the preview.
    AuthFinishingFailureScreen(
        notices = remember { Channel<Notice>() },
        state = AuthFinishingFailureUiState.Content(
            showSupportButton = true,
            failure = stringResource(R.string.auth_default_error),
        ),
        onSupportClick = {},
        onActionClick = {},
        onBack = {},
    )
}
