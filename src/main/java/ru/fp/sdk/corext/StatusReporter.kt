package ru.fp.sdk.corext

import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

/**
 * Reports the SDK's events: holds the current LogLevel and the flag that sendEvent waits on
 * (FlowAwaiter: until it holds true), remembers the keys of persistent events already sent, and
 * hands each record to its sink.
 */
class StatusReporter(
    val statusFlow: StateFlow<Any?>,
    val busyFlow: StateFlow<Boolean>,
    private val sink: suspend (SignalRecord, Boolean) -> Unit,
) {
    val listeners: MutableSet<String> = HashSet()

    suspend fun submitEvent(record: SignalRecord, immediate: Boolean) {
        sink(record, immediate)
    }

    companion object {
        /** One id for all records of this process. */
        val sessionId: String = UUID.randomUUID().toString()
    }
}
