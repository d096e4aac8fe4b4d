/*
 * Renders NoticeHost with the snackbar host state and notice service fixed at construction,
 * whenever the object is invoked as a composable.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

class SnackbarNoticeContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService
) {
    @Composable
    operator fun invoke(state: SnackbarHostState) {
        NoticeHost(snackbarHostState, noticeService)
    }
}
