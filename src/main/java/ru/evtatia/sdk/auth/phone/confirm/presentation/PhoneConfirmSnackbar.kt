/*
 * Wraps NoticeHost in a snackbar-host slot lambda that ignores its own SnackbarHostState argument
 * and always uses the one captured here.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal fun PhoneConfirmSnackbar(
    snackbarHostState: SnackbarHostState,
    noticeService: NoticeService,
): @Composable (SnackbarHostState) -> Unit = {
    NoticeHost(snackbarHostState, noticeService)
}
