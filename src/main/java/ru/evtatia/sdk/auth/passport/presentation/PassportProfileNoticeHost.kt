/*
 * Wraps the notice host as a composable function object that takes a snackbar host state, so it
 * can be passed wherever such a lambda is expected.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

internal class PassportProfileNoticeHost(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService,
) : @Composable (SnackbarHostState) -> Unit {
    @Composable
    override fun invoke(
        hostState: SnackbarHostState,
    ) {
        // Renders with the state and service given at construction.
        NoticeHost(snackbarHostState, noticeService)
    }

}
