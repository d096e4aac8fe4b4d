/*
 * Connects notices to a snackbar. A remembered NoticeService launches each show in a coroutine,
 * and NoticeHost draws the same SnackbarHostState.
 */
package ru.evtatia.sdk.guiCompose.views.notice

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows notices in the snackbar of [snackbarHostState], one after the other.
 */
class NoticeService(val snackbarHostState: SnackbarHostState, private val scope: CoroutineScope) {
    fun show(notice: Notice) {
        // showSnackbar suspends until the snackbar is gone, so it runs in its own coroutine and
        // show returns at once.
        scope.launch { snackbarHostState.showSnackbar(notice.message) }
    }
}

@Composable
fun createNoticeService(snackbarHostState: SnackbarHostState): NoticeService {
    // This scope ends with the composition, which cancels any snackbars still pending.
    val scope = rememberCoroutineScope()
    return remember(snackbarHostState) { NoticeService(snackbarHostState, scope) }
}

@Composable
fun rememberNoticeService(snackbarHostState: SnackbarHostState): NoticeService = createNoticeService(snackbarHostState)

/**
 * The snackbar host that shows the notices of [noticeService].
 */
@Composable
fun NoticeHost(snackbarHostState: SnackbarHostState, @Suppress("UNUSED_PARAMETER") noticeService: NoticeService) {
    // Only the host state is drawn; noticeService is not read.
    SnackbarHost(snackbarHostState)
}
