package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

/**
 * Snackbar host of the screen, shows the notices of [noticeService].
 */
internal fun snackbarHostContent(
    snackbarState: SnackbarHostState,
    noticeService: NoticeService,
): @Composable (SnackbarHostState) -> Unit = {
    NoticeHost(snackbarState, noticeService)
}
