/*
 * Renders the notice host in a snackbar slot. Invoking an instance draws NoticeHost with the
 * snackbar state and notice service given at construction, not with the state passed to invoke.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class SnackbarHostContent(
    val snackbarState: SnackbarHostState,
    val noticeService: NoticeService
) {
    @Composable
    operator fun invoke(state: SnackbarHostState) = NoticeHost(snackbarState, noticeService)
}
