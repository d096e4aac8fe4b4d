package ru.evtatia.sdk.auth.qrAuth.info.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

/**
 * Notice service Snackbar host for auth info state.
 *
 * @param snackbarState a snackbar host state.
 * @param noticeService a notice service.
 */
internal class QrAuthInfoSnackbarHost(
    private val snackbarState: SnackbarHostState,
    private val noticeService: NoticeService
) {

    /**
     * Displays the notices of the notice service in the snackbar host.
     */
    @Composable
    operator fun invoke(state: SnackbarHostState) {
        // The state argument is not used; notices go to the host state passed to the constructor.
        NoticeHost(snackbarState, noticeService)
    }
}
