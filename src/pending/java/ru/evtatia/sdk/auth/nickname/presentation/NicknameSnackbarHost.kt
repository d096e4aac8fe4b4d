/*
 * Forwards a SnackbarHostState and a NoticeService unchanged to NoticeSnackbarHost, giving the
 * nickname screen its own named entry point for notices.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeSnackbarHost

@Composable
internal fun NicknameSnackbarHost(snackbarHostState: SnackbarHostState, noticeService: NoticeService) {
    NoticeSnackbarHost(
        snackbarHostState = snackbarHostState,
        noticeService = noticeService
    )
}
