/*
 * Two light and dark Compose previews render EmailConfirmScreen with the same Content state for
 * the CHANGE_EMAIL process. They differ only in the palette given to h, the remote config and the
 * product type. Each passes a remembered event channel and no-op lambdas, so no interaction has
 * any effect.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.PreviewLightDark
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.remoteConfigDefault
import ru.evtatia.sdk.auth.ui.compose.remoteConfigWebbankir
import ru.evtatia.sdk.auth.ui.compose.webbankirPalette
import ru.evtatia.sdk.guiCompose.theme.h

@PreviewLightDark
@Composable
fun EmailConfirmScreenDefaultPreview() {
    // remember keeps one Channel across recompositions, and this preview never sends to it.
    val uiEvents = remember { Channel<EmailConfirmUiEvent>() }
    h {
        // nextAvailableFrom is not remembered, so each recomposition computes it again as now plus
        // five seconds.
        EmailConfirmScreen(
            EmailConfirmUiState.Content(
                confirmCode = "",
                email = "",
                nextAvailableFrom = OffsetDateTime.now().plusSeconds(5),
                isConfirmEnabled = true,
                isProgress = false,
                offersIsChecked = true,
                failure = null
            ),
            uiEvents,
            true,
            remoteConfigDefault,
            ProcessType.CHANGE_EMAIL,
            Config.ProductType.DEFAULT,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}

@PreviewLightDark
@Composable
fun EmailConfirmScreenWebbankirPreview() {
    val uiEvents = remember { Channel<EmailConfirmUiEvent>() }
    // Every other argument matches the default preview except the remote config and the product
    // type.
    h(webbankirPalette) {
        EmailConfirmScreen(
            EmailConfirmUiState.Content(
                confirmCode = "",
                email = "",
                nextAvailableFrom = OffsetDateTime.now().plusSeconds(5),
                isConfirmEnabled = true,
                isProgress = false,
                offersIsChecked = true,
                failure = null
            ),
            uiEvents,
            true,
            remoteConfigWebbankir,
            ProcessType.CHANGE_EMAIL,
            Config.ProductType.WEBBANKIR,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
