package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Runs the upload loop (syncLoop in SyncLoopContinuation.kt): takes the next encrypted batch from
 * [batchSender], posts it to [endpoint], resends a failed payload with a growing interval, and
 * applies the log level the collector answers with.
 */
class SyncController(
    internal val batchSender: BatchSender,
    internal val endpoint: CollectorEndpoint,
    internal val network: RequestHeaders,
    internal val handler: PinnedConnectionHandler,
    @JvmField val hostInfo: MessageHandler,
    internal val scope: CoroutineScope,
) {
    internal val mutex = Mutex()
    /** The next pass, scheduled after a pass that left records behind. */
    internal val resultFlow = MutableStateFlow<Job?>(null)
    /** Whether uploads may run now; a pass waits until it is true. */
    @JvmField val runningFlow = MutableStateFlow(false)
    /** The payload whose upload failed, resent before anything new. */
    val errorFlow = MutableStateFlow<Payload2?>(null)
    /** The wait between passes, in milliseconds. */
    val intervalFlow = MutableStateFlow(5_000L)
    /** When the last request finished, in milliseconds since the epoch. */
    val lastTimeFlow = MutableStateFlow(0L)

    /** Starts a pass now (it still waits out the interval since the last request). */
    fun sync(): Job = resultCollector()

    /**
     * Schedules the next pass: waits out the interval, then runs the pass in a job of its own, so
     * the pass's cancel of the scheduled job (syncLoop) never cancels the pass itself.
     */
    internal fun resultCollector(): Job = scope.launch {
        awaitCooldown()
        scope.launch { syncLoop() }
    }

    /** Suspends until [intervalFlow] has passed since the last request. */
    internal suspend fun awaitCooldown() {
        val wait = lastTimeFlow.value + intervalFlow.value - System.currentTimeMillis()
        if (wait > 0) delay(wait)
    }

    /**
     * True when the collector took the payload. Its answer's level is applied; a failure through a
     * proxy is reported to the proxy selector.
     */
    internal suspend fun handleResult(result: Any): Boolean = when (result) {
        is ResponseReceived -> {
            batchSender.changeLevel(result.level)
            true
        }
        NoOpSink -> true
        is ProxyFailure2 -> {
            handler.onConnectFailed(result.url, result.proxy, result.error)
            false
        }
        else -> false
    }

    internal fun logError(tag: String, message: String, error: Throwable?) {
        LogHub.logException(tag, message, error, false)
    }
}
