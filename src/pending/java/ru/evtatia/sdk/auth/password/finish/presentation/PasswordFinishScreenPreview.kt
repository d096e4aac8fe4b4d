/*
 * Renders PasswordFinishScreen in IDE previews under YooTheme with webbankirPalette, one preview
 * per PasswordFinishUiState variant, Content and then Login, with empty callbacks so no navigation
 * or action runs.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.ui.compose.webbankirPalette
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun PasswordFinishScreenContentPreview() {
    // Kept in remember so recomposition reuses one Channel; nothing is ever sent into it, so no
    // notice appears.
    val notices = remember {
        Channel<Notice>()
    }
    YooTheme(
        palette = webbankirPalette
    ) {
        PasswordFinishScreen(
            state = PasswordFinishUiState.Content,
            notices = notices,
            onBack = {},
            onActionClick = {}
        )
    }
}

@Preview
@Composable
private fun PasswordFinishScreenLoginPreview() {
    val notices = remember {
        Channel<Notice>()
    }
    YooTheme(
        palette = webbankirPalette
    ) {
        PasswordFinishScreen(
            state = PasswordFinishUiState.Login,
            notices = notices,
            onBack = {},
            onActionClick = {}
        )
    }
}
