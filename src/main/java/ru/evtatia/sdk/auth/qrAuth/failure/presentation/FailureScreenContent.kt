/*
 * A composable wrapper that shows notices from the notice service in a NoticeHost. The host is
 * bound to the snackbar host state supplied at construction.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

class FailureScreenContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService
) {
    @Composable
    operator fun invoke(state: SnackbarHostState) {
        NoticeHost(snackbarHostState, noticeService)
    }
}
