/*
 * Lays out the Sber ID screen in a Scaffold inset by the safe drawing area, with a top bar, a
 * snackbar host and a body chosen by state. Notices arriving on the channel are shown through a
 * notice service bound to a remembered snackbar state, and the snackbar host uses that same state.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthDrawables
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme
import ui.waiting.WaitingIndicatorWithText

/**
 * Full-screen waiting view whose single button calls onRetry; the controller wires that button to
 * a new access request.
 */
@Composable
internal fun WaitingState(onRetry: () -> Unit) {
    WaitingIndicatorWithText(
        modifier = Modifier.fillMaxSize(),
        image = painterResource(AuthDrawables.waiting_image),
        title = stringResource(AuthStrings.waiting_title),
        body = stringResource(AuthStrings.waiting_body),
        primaryButtonTitle = stringResource(AuthStrings.waiting_button),
        onPrimaryButtonClick = onRetry
    )
}

@Composable
internal fun SberIdScreen(
    state: SberIdScreenState,
    notices: ReceiveChannel<NoticeService.Notice>,
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    // Remembered so the snackbar queue persists across recompositions and is shared with the host
    // below.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    // Each notice received from the controller's channel is shown through the notice service.
    observe(notices) { noticeService.show(it) }
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { SberIdScreenContent(onBack) },
        snackbarHost = { SnackbarHostContent(snackbarState, noticeService)(it) },
        backgroundColor = AppTheme.colors.accentColor,
        content = { padding -> ScreenBodyContent(state, onRetry).invoke(padding) }
    )
}
