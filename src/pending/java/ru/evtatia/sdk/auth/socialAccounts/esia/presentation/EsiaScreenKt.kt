/*
 * Builds the ESIA screen as a scaffold with a top bar, a snackbar host and content that depends on
 * the state, plus the retry status screen that content shows. Notices arriving on the channel are
 * shown through a notice service bound to one remembered snackbar host state, and the snackbar
 * slot uses that same state.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import theme.AppTheme
import components.StatusScreen
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsStyles
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

/**
 * Full-size status screen whose only button calls onRetry; its image and all texts come from
 * resources.
 */
@Composable
internal fun WaitingState(onRetry: () -> Unit) {
    StatusScreen(
        modifier = Modifier.fillMaxSize(),
        image = painterResource(AuthIcons.waitingImage),
        title = stringResource(AuthStrings.waitingTitle),
        description = stringResource(AuthStrings.waitingDescription),
        primaryButtonText = stringResource(AuthStrings.waitingAction),
        onClickPrimary = onRetry
    )
}

@Composable
fun EsiaScreen(
    state: EsiaState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onRetry: () -> Unit
) {
    // Remembered so the same host state survives recomposition and is shared by the notice service
    // and the snackbar slot.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Keyed on noticeService, so the handler is rebuilt only when the service instance changes,
    // which gives observe a stable callback across recompositions.
    val noticeHandler = remember<suspend (Notice) -> Unit>(noticeService) {
        { notice -> notice.show(noticeService) }
    }
    notices.observe(noticeHandler)

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = { EsiaTopBar(onBack = onBack) },
        snackbarHost = { EsiaSnackbarContent(state = snackbarHostState, noticeService = noticeService) },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
    ) { padding ->
        EsiaScreenContent(padding = padding, state = state, onRetry = onRetry)
    }
}
