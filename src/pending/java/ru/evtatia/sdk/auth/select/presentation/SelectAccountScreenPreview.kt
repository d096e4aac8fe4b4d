/*
 * Compose previews that render SelectAccountScreen in three fixed setups so the layout can be
 * checked in the IDE without a running flow. Each preview passes the Content state, the ENROLLMENT
 * process type, links enabled and no-op callbacks. The previews differ in the account list, the
 * product type, the remote config, the theme and whether retry is shown.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.accounts
import ru.evtatia.sdk.auth.ui.compose.accountsMax
import ru.evtatia.sdk.auth.ui.compose.previewConfigWebbankir
import ru.evtatia.sdk.auth.ui.compose.webbankirPalette
import ru.evtatia.sdk.guiCompose.theme.YmAuthTheme

@OptIn(ExperimentalLayoutApi::class)
@Preview(name = "Select Account Progress", showBackground = true)
@Composable
private fun SelectAccountScreenProgressDefaultPreview() {
    // Remembered so that a recomposition of the preview reuses one channel; this preview never
    // sends to it, so no error is pushed.
    val errorState = remember { Channel<String?>() }
    SelectAccountScreen(
        state = SelectAccountUiState.Content,
        errorState = errorState,
        processType = ProcessType.ENROLLMENT,
        productType = Config.ProductType.DEFAULT,
        remoteConfig = null,
        accounts = accounts.toTypedArray(),
        links = true,
        isRetryVisible = true,
        onRetryClick = {},
        onRetryHold = {},
        onAccountSelected = {},
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Preview(name = "Select Account Progress", showBackground = true)
@Composable
private fun SelectAccountScreenProgressDefaultPreview2() {
    // Same setup and preview name as the first preview, but with the accountsMax list to check how
    // the screen handles a long account list.
    val errorState = remember { Channel<String?>() }
    SelectAccountScreen(
        state = SelectAccountUiState.Content,
        errorState = errorState,
        processType = ProcessType.ENROLLMENT,
        productType = Config.ProductType.DEFAULT,
        remoteConfig = null,
        accounts = accountsMax.toTypedArray(),
        links = true,
        isRetryVisible = true,
        onRetryClick = {},
        onRetryHold = {},
        onAccountSelected = {},
    )
}

@Preview(name = "Theme: Webbankir ", showBackground = true)
@Composable
private fun SelectAccountScreenContentWebbankirPreview() {
    val errorState = remember { Channel<String?>() }
    // The theme wrapper applies webbankirPalette, and productType and remoteConfig switch to the
    // Webbankir values to match it; retry is hidden here, unlike the other previews.
    YmAuthTheme(palette = webbankirPalette) {
        SelectAccountScreen(
            state = SelectAccountUiState.Content,
            errorState = errorState,
            processType = ProcessType.ENROLLMENT,
            productType = Config.ProductType.WEBBANKIR,
            remoteConfig = previewConfigWebbankir.remoteConfig,
            accounts = accountsMax.toTypedArray(),
            links = true,
            isRetryVisible = false,
            onRetryClick = {},
            onRetryHold = {},
            onAccountSelected = {},
        )
    }
}
