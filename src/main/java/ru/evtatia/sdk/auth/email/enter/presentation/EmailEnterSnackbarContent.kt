/*
 * Wraps NoticeHost as a composable function taking a SnackbarHostState. It renders the host state
 * given at construction together with the given notice service.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class EmailEnterSnackbarContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService
) : @Composable (SnackbarHostState) -> Unit {
    @Composable
    override fun invoke(state: SnackbarHostState) {
        NoticeHost(snackbarHostState, noticeService)
    }
}
