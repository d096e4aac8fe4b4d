/*
 * Assembles the accept-terms screen from a Scaffold with a back top bar, a snackbar host and the
 * AcceptTermsContent body. Notices arriving on the channel are collected and shown through a
 * notice service built over the same snackbar state that the host displays. Host and service must
 * therefore share that one remembered instance.
 */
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
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault

@Composable
internal fun AcceptTermsScreen(
    state: AcceptTermsUiState.Content,
    notices: Channel<Notice>,
    config: Config,
    onBack: () -> Unit,
    onActionClick: () -> Unit,
) {
    // The remote config is read once here and passed to the content alongside the full config,
    // which the content still needs for the SDK version.
    val remoteConfig = config.remoteConfig
    // Remembered so the host state survives recomposition; a fresh instance on each pass would
    // lose any snackbar currently showing.
    val snackbarState: SnackbarHostState = remember { SnackbarHostState() }
    val service: NoticeService = rememberNoticeService(snackbarState)

    // Each notice from the channel is shown through the snackbar host's service.
    notices.observe { notice -> notice.show(service) }

    // safeDrawingPadding keeps the whole scaffold clear of system bars and cutouts, and the
    // padding the content slot receives is forwarded into the content's invoke.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            TopBarDefault(title = "", onClick = onBack)
        },
        backgroundColor = YooTheme.colors.background.default,
        snackbarHost = {
            AcceptTermsSnackbarContent(state = snackbarState, service = service)
        },
        content = { padding -> AcceptTermsContent(remoteConfig, state, onActionClick, config)(padding) }
    )
}
