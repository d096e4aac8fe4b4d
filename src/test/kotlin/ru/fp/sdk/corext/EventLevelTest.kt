/*
 * Checks that StatusReporter passes a record to its send lambda only while the level flow allows
 * INFO. An event sent as persistent should reach the lambda once, even when it is sent twice.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class EventLevelTest {
    private val level = MutableStateFlow<Any?>(LogLevel.WARN)
    private val sent = ArrayList<SignalRecord>()
    private val reporter = StatusReporter(level, MutableStateFlow(true)) { record, _ -> sent.add(record) }

    @Test
    fun eventsPassOnlyAtInfoLevelAndPersistentOnesOnce() = runBlocking {
        // The level starts at WARN, so this event must not reach the list.
        sendEvent(reporter, false, "start", "{}")
        assertEquals(0, sent.size)

        level.value = LogLevel.INFO
        sendEvent(reporter, false, "start", "{}")
        sendEvent(reporter, true, "install", "{}")
        sendEvent(reporter, true, "install", "{}")

        assertEquals(listOf("start", "install"), sent.map { it.name })
        assertEquals(LogLevel.INFO, sent[0].logLevel)
        // The record carries both the LogLevel and a numeric level, which is expected to be 3 for
        // INFO.
        assertEquals(3, sent[0].level)
    }
}
