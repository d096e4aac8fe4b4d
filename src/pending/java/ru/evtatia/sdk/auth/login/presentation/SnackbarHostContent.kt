/*
 * Wraps a call to b, using the snackbar host state and notice service given at construction, in a
 * composable that takes a host state.
 */
package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.b

internal class SnackbarHostContent(
    val snackbarHostState: SnackbarHostState,
    val noticeService: NoticeService
) : @Composable (SnackbarHostState) -> Unit {

    @Composable
    override fun invoke(state: SnackbarHostState) {
        b(snackbarHostState, noticeService)
    }
}
