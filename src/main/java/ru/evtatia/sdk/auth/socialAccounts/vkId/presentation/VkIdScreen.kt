/*
 * Draws the VK ID screen as a scaffold with a back-only top bar, a notice host and a centered body
 * chosen by the UI state. Notices arrive through the channel, are collected while the screen is
 * composed, and are shown through a notice service bound to the same snackbar host state that
 * NoticeHost displays.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ui.topbar.TopBarDefault
import ru.evtatia.sdk.marchcompose.extensions.observe

@Composable
internal fun VkIdScreen(
    state: VkIdUiState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
) {
    // The host state is remembered so its queue survives recomposition. The notice service and
    // NoticeHost must share this one instance for sent notices to appear.
    val snackbarHostState = remember { SnackbarHostState() }

    val noticeService = rememberNoticeService(snackbarHostState)
    notices.observe { notice ->
        notice.show(noticeService)
    }
    // safeDrawingPadding keeps the scaffold clear of system bars and cutouts. The Scaffold's inner
    // padding is applied to the Column so the content stays below the top bar.
    Scaffold(
        modifier = Modifier
            .safeDrawingPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack
            )
        },
        snackbarHost = {
            NoticeHost(
                snackbarHostState = snackbarHostState,
                noticeService = noticeService
            )
        },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Progress is the only state handled here. It is also the initial value the controller
            // supplies before the first mapped state arrives.
            when (state) {
                is VkIdUiState.Progress -> {
                    ProgressState()
                }
            }
        }
    }
}

/**
 * Fills the body and centers a spinner tinted with the theme's tint color.
 */
@Composable
private fun ProgressState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier,
            color = YooTheme.colors.theme.tint
        )
    }
}
