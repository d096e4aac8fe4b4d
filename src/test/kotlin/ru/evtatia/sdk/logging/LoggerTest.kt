/*
 * Checks what Logger writes to the Android log, read back by tag from Robolectric's ShadowLog.
 */
package ru.evtatia.sdk.logging

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun cardNumbersAreMaskedBeforeTheyReachTheLog() {
        Logger.debug("pay", "card 5555555555554444 for order 12345")

        val entry = ShadowLog.getLogsForTag("pay").single()
        // The 16-digit number keeps its first six and last four digits with six stars between,
        // while the five-digit order number is left as it is.
        assertEquals("card 555555******4444 for order 12345", entry.msg)
    }

    @Test
    fun errorWithoutMessageKeepsTheThrowable() {
        val failure = IllegalStateException("boom")
        Logger.error("pay", null, failure)

        val entry = ShadowLog.getLogsForTag("pay").single()
        // A null message reaches the log as null, and the throwable is still attached to the
        // entry.
        assertNull(entry.msg)
        assertEquals(failure, entry.throwable)
    }
}
