/*
 * Holds a snackbar host state and a notice service, and calling an instance as a composable
 * renders NoticeHost from these two stored values.
 */
package ru.evtatia.sdk.auth.loading.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

internal class AuthLoadingSnackbarHost(
    val snackbarHostState: SnackbarHostState,
    val noticeService: NoticeService
) {

    @Composable
    operator fun invoke(state: SnackbarHostState) {
        NoticeHost(
            snackbarHostState = snackbarHostState,
            noticeService = noticeService
        )
    }
}
