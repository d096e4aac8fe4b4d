/*
 * Passes the caller's snackbar host state and notice service straight to NoticeHost, adding no
 * layout or logic of its own.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

@Composable
internal fun NoticeSnackbarContent(state: SnackbarHostState, service: NoticeService) {
    NoticeHost(
        snackbarHostState = state,
        noticeService = service
    )

}
