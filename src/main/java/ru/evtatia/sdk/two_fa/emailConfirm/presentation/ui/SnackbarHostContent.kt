/*
 * Hosts notices from the given NoticeService in the snackbar host state by delegating entirely to
 * NoticeHost.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

@Composable
internal fun SnackbarHostContent(snackbarHostState: SnackbarHostState, noticeService: NoticeService) {
    NoticeHost(
        snackbarHostState,
        noticeService
    )
}
