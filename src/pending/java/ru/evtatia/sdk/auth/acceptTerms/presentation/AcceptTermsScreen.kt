package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/**
 * Stateless screen: state, callbacks and config come from the caller. Notices arriving on the
 * channel are shown through the Scaffold's snackbar.
 */
@Composable
internal fun AcceptTermsScreen(
    state: AcceptTermsState,
    notices: Channel<Notice>,
    config: Config,
    onBack: () -> Unit,
    onActionClick: () -> Unit,
) {
    val remoteConfig = config.remoteConfig
    val snackbarState: SnackbarHostState = remember { SnackbarHostState() }
    val service: NoticeService = rememberNoticeService(snackbarState)

    // Keyed on service, so the handler is rebuilt only when the service changes, not on every
    // recomposition.
    notices.observe(remember(service) { NoticeDismissHandler(service) })

    // safeDrawingPadding keeps the top bar, content and snackbar clear of system bars and cutouts.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            AcceptTermsScreenContent(onAction = onBack)
        },
        backgroundColor = AcceptTermsStyles.getAccentColor(AppTheme),
        snackbarHost = {
            AcceptTermsSnackbarContent(state = snackbarState, noticeService = service)
        },
        content = { padding -> AcceptTermsContent(remoteConfig, state, onActionClick, config)(padding) }
    )
}
