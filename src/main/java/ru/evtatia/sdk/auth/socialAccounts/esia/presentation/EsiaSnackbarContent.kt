/*
 * Composable wrapper that renders a NoticeHost from the host state and notice service fixed at
 * construction; each call draws the host with those two objects.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

internal class EsiaSnackbarContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService,
) {

    @Composable
    operator fun invoke(state: SnackbarHostState) {
        NoticeHost(snackbarHostState, noticeService)
    }
}
