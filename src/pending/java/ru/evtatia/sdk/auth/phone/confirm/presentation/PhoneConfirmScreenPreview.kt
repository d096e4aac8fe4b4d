/*
 * Shows PhoneConfirmScreen in the Compose preview with a fixed Content state that holds an empty
 * code and a failure message, inside AppTheme with webbankirPalette. Every callback is an empty
 * lambda, so the preview does not react to input.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.webbankirPalette
import ru.evtatia.sdk.guiCompose.theme.AppTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Preview
@Composable
private fun PhoneConfirmScreenPreview() {
    // remember keeps one channel across recompositions, and nothing here sends to it, so no notice
    // is shown.
    val noticeChannel = remember { Channel<Notice>() }
    // This value is not remembered, so each recomposition takes the current time again.
    val nextAvailableFrom = OffsetDateTime.now()
    AppTheme(palette = webbankirPalette) {
        PhoneConfirmScreen(
            uiState = PhoneConfirmUiState.Content(
                confirmCode = "",
                phone = "79001234567",
                codeLength = 6,
                nextAvailableFrom = nextAvailableFrom,
                isProgress = false,
                failure = "Это не тот код. Осталось 2 попытки"
            ),
            noticeChannel = noticeChannel,
            processType = ProcessType.CHANGE_EMAIL,
            productType = Config.ProductType.WEBBANKIR,
            onBackClicked = { },
            onRetryClicked = { },
            onCodeChanged = { },
            onResendClicked = { },
            onHelpClicked = { }
        )
    }
}
