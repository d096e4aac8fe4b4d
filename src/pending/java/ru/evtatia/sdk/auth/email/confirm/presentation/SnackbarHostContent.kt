/*
 * Adapts the notice snackbar host to ComposableUpdater: invoking it composes NoticeSnackbarHost
 * with the host state and notice service given at construction.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import functions.ComposableUpdater

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeSnackbarHost

class SnackbarHostContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService
) : ComposableUpdater {

    @Composable
    override fun invoke(it: SnackbarHostState) {
        NoticeSnackbarHost(snackbarHostState, noticeService)
    }
}
