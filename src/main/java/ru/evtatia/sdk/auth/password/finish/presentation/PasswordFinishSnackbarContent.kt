/*
 * Binds the given snackbar state and notice service together in a notice host for this screen.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

@Composable
internal fun PasswordFinishSnackbarContent(
    snackbarState: SnackbarHostState,
    noticeService: NoticeService,
) {
    NoticeHost(snackbarState, noticeService)
}
