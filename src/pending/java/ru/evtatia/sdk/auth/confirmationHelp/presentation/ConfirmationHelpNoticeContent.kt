/*
 * Forwards the caller's snackbar host state and notice service unchanged to NoticeSnackbar, adding
 * no layout or behaviour of its own here.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeSnackbar

@Composable
internal fun ConfirmationHelpNoticeContent(snackbarState: SnackbarHostState, service: NoticeService) {
    NoticeSnackbar(
        state = snackbarState,
        service = service
    )
}
