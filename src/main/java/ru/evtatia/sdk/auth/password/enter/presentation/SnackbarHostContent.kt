/*
 * Wraps NoticeHost as a composable lambda that takes a snackbar host state, so it can be passed
 * where such a slot is expected.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class SnackbarHostContent(
    val snackbarHostState: SnackbarHostState,
    val noticeService: NoticeService
) : @Composable (SnackbarHostState) -> Unit {
    /**
     * The argument is ignored. The state given to the constructor is always used instead.
     */
    @Composable
    override fun invoke(it: SnackbarHostState) {
        NoticeHost(
            snackbarHostState,
            noticeService
        )
    }
}
