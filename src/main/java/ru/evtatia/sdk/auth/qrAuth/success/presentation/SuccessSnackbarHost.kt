package ru.evtatia.sdk.auth.qrAuth.success.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

@Composable
internal fun SuccessSnackbarHost(
    snackbarHostState: SnackbarHostState,
    noticeService: NoticeService
) {
    // Wraps NoticeHost so that notices from noticeService are shown in the given
    // snackbarHostState.
    NoticeHost(snackbarHostState, noticeService)
}
