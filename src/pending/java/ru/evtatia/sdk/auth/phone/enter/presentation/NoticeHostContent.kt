/*
 * Adapts NoticeHost to the ComposableUpdater interface so notices from noticeService appear in a
 * snackbar host.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import functions.ComposableUpdater
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeHostContent(
    val snackbarHostState: SnackbarHostState,
    val noticeService: NoticeService,
) : ComposableUpdater<SnackbarHostState> {
    @Composable
    override fun invoke(p1: SnackbarHostState) {
        // The argument p1 is not used; the host state passed to the constructor is drawn instead.
        NoticeHost(
            hostState = snackbarHostState,
            noticeService = noticeService,
        )
    }
}
