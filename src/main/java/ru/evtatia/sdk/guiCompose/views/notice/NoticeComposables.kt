package ru.evtatia.sdk.guiCompose.views.notice

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Shows notices in the snackbar of [snackbarHostState], one after the other.
 */
class NoticeService(val snackbarHostState: SnackbarHostState) {
    suspend fun show(notice: Notice) {
        snackbarHostState.showSnackbar(notice.message)
    }
}

@Composable
fun createNoticeService(snackbarHostState: SnackbarHostState): NoticeService =
    remember(snackbarHostState) { NoticeService(snackbarHostState) }
