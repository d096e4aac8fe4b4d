/*
 * Checks LogLevel.isEnabled over the values 0 to 4: NO enables none of them, both verbose levels
 * enable all of them, and ERROR rejects 2.
 */
package ru.fp.sdk.corext

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LogLevelTest {
    @Test
    fun noPassesNothingAndTheVerboseLevelsPassEverything() {
        assertFalse((0..4).any { LogLevel.NO.isEnabled(it) })
        assertTrue((0..4).all { LogLevel.VERBOSE.isEnabled(it) && LogLevel.VERBOSE_ERROR.isEnabled(it) })
        assertFalse(LogLevel.ERROR.isEnabled(2))
    }
}
