package ru.evtatia.sdk.guiCompose.views.notice

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A message for the screen's snackbar host.
 */
data class Notice(val message: String) {
    /** Shows this notice through [service]. */
    fun show(service: NoticeService) = service.show(this)

    companion object {
        fun error(message: String) = Notice(message)
    }
}

/**
 * Shows notices on one [SnackbarHostState], one after another.
 */
class NoticeService(private val snackbarHostState: SnackbarHostState, private val scope: CoroutineScope) {
    fun show(notice: Notice) {
        scope.launch { snackbarHostState.showSnackbar(notice.message) }
    }
}

@Composable
fun rememberNoticeService(snackbarHostState: SnackbarHostState): NoticeService {
    val scope = rememberCoroutineScope()
    return remember(snackbarHostState) { NoticeService(snackbarHostState, scope) }
}

/**
 * The snackbar host that shows the notices of [noticeService].
 */
@Composable
fun NoticeHost(snackbarHostState: SnackbarHostState, @Suppress("UNUSED_PARAMETER") noticeService: NoticeService) {
    SnackbarHost(snackbarHostState)
}
