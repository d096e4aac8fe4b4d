/*
 * Renders the QR authentication failure screen from a QrAuthFailureState. It shows an icon, a
 * title and a description chosen from the state's failure, plus a retry button wired to
 * onRetryScan. Notices arriving on the channel appear as snackbars through a notice service bound
 * to the same SnackbarHostState that the scaffold's SnackbarHost displays, so both must share one
 * remembered instance. The top bar holds the back control built from onBack.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.RulesViolationFailure
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
public fun QrAuthFailureScreen(
    state: QrAuthFailureState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onRetryScan: () -> Unit
) {
    // Remembered so the host state survives recomposition; a fresh instance on each pass would
    // split the notice service from the displayed SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each Notice received from the channel is handed to the notice service, which shows it
    // through snackbarHostState.
    notices.observe {
        noticeService.show(it)
    }
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { QrAuthFailureButtonContent(onBack).invoke(currentComposer, 0) },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        backgroundColor = YooTheme.colors.background.default,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Title and subtitle are mapped separately, so a RulesViolationFailure gets
                    // its own title but the generic subtitle.
                    val titleText = mapFailureTitle(state.failure)
                    val buttonText = stringResource(AuthStrings.qrAuthFailureRetryScan)
                    val message = mapFailureSubtitle(state.failure)
                    EmptyStateLargeView(
                        icon = ImageVector.vectorResource(AuthIcons.qrAuthFailureImage),
                        title = titleText,
                        description = message,
                        actionTitle = buttonText,
                        onActionClick = onRetryScan
                    )
                }
            }
        }
    )
}

// Rules violations get their own title; other failures share the error title.
@Composable
private fun mapFailureTitle(failure: Failure?): String = when (failure) {
    // A state with no failure falls back to the generic title.
    null -> stringResource(AuthStrings.qrAuthFailureTitle)
    is RulesViolationFailure -> stringResource(AuthStrings.qrAuthFailureRulesViolationTitle)
    else -> stringResource(AuthStrings.qrAuthFailureErrorTitle)
}

/**
 * Unlike the title, a rules violation shares the generic subtitle with a missing failure; only
 * other failures get the error subtitle.
 */
@Composable
private fun mapFailureSubtitle(failure: Failure?): String = when (failure) {
    null -> stringResource(AuthStrings.qrAuthFailureSubtitle)
    is RulesViolationFailure -> stringResource(AuthStrings.qrAuthFailureSubtitle)
    else -> stringResource(AuthStrings.qrAuthFailureErrorSubtitle)
}
