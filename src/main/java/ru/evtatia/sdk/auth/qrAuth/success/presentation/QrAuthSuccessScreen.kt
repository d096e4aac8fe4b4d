/*
 * Compose screen shown after a successful QR sign-in, built as a scaffold with a top bar, a
 * snackbar host and a body holding success content above one full-width button. Notices read from
 * the channel are handed to the notice service. That service shares one snackbar state with the
 * scaffold's snackbar host. The top bar content and the button both receive the same onBack
 * callback.
 */
package ru.evtatia.sdk.auth.qrAuth.success.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.QrAuthConfig
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import androidx.compose.runtime.currentComposer
import views.buttons.PrimaryButtonView
import status.QrAuthSuccessContent

@Composable
internal fun QrAuthSuccessScreen(
    notices: ReceiveChannel<Notice>,
    authConfig: QrAuthConfig?,
    onBack: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions, so the notice service and
    // SuccessSnackbarHost always work on the same state.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    // Keyed on noticeService, the suspend lambda is rebuilt only when the service instance
    // changes, so observe receives a stable callback across recompositions.
    val showNotice = remember<suspend (Notice) -> Unit>(noticeService) {
        { notice -> noticeService.show(notice) }
    }
    // Notices from the channel are passed to showNotice, which suspends in noticeService.show.
    notices.observe(showNotice)

    // systemBarsPadding keeps the whole scaffold clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { QrAuthSuccessButtonContent(onBack).invoke(currentComposer, 0) },
        snackbarHost = { SuccessSnackbarHost(snackbarState, noticeService) },
        backgroundColor = YooTheme.colors.background.default,
        content = { paddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Takes the remaining height so the button stays at the bottom
                Column(modifier = Modifier.weight(1f)) {
                    // The title always comes from resources. Only the subtitle can be overridden
                    // through authConfig.
                    val titleSuccessQrAuth = stringResource(AuthStrings.qrAuthSuccessTitle)
                    // A subtitle from the config replaces the default one
                    val qrAuthSuccessSubtitle =
                        authConfig?.authQrSuccessSubtitle ?: stringResource(AuthStrings.qrAuthSuccessSubtitle)
                    QrAuthSuccessContent(
                        modifier = Modifier.fillMaxSize(),
                        icon = painterResource(AuthIcons.qrAuthSuccess),
                        title = titleSuccessQrAuth,
                        subtitle = qrAuthSuccessSubtitle
                    )

                }
                // The button gets spaceM padding on the start, end and bottom, but none on top. It
                // calls the same onBack as the top bar content.
                PrimaryButtonView(
                    text = stringResource(AuthStrings.qrAuthSuccessAction),
                    modifier = Modifier.fillMaxWidth().padding(
                        start = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM,
                    ),
                    onClick = onBack
                )
            }
        },
    )
}
