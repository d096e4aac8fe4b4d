/*
 * Previews the screen in the Content state with placeholder text and a visible action, so the
 * title, description and help button all render.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun ConfirmationHelpScreenPreview() {
    // Remembered so one channel is kept across recompositions; nothing sends to it, so no notices
    // appear.
    val notices = remember { Channel<Notice>() }
    ConfirmationHelpScreen(
        state = ConfirmationHelpUiState.Content(
            title = "title",
            description = "description",
            isActionVisible = true
        ),
        notices = notices,
        onHelpClick = { },
        onBack = { }
    )
}
