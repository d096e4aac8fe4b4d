/*
 * Checks that LogHub drops every message while no logger is stored. Once a LogcatLogger is stored,
 * it writes only the messages its level flow enables and follows level changes at once. SdkLog and
 * Logger4 are expected to reach the same logger.
 */
package ru.fp.sdk.corext

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogHubTest {
    @After
    fun reset() {
        // The logger lives in shared state on LogHub. It is cleared after each test so later tests
        // do not inherit it.
        LogHub.loggerState.value = null
    }

    @Test
    fun forwardsOnlyWhatTheLevelEnables() {
        LogHub.logWarning("fp", "dropped before a logger is stored")
        val level = MutableStateFlow(LogLevel.ERROR)
        LogHub.loggerState.value = LogcatLogger(level)

        LogHub.logWarning("fp", "dropped at ERROR")
        SdkLog.error("fp", "kept at ERROR", IllegalStateException("boom"), false)
        level.value = LogLevel.WARN
        Logger4.logWarning("fp", "kept at WARN")
        LogHub.logTrace("fp", "dropped at WARN")

        val logs = ShadowLog.getLogsForTag("fp")
        assertEquals(listOf("kept at ERROR", "kept at WARN"), logs.map { it.msg })
        assertEquals(listOf(Log.ERROR, Log.WARN), logs.map { it.type })
    }
}
