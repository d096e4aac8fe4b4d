/*
 * Checks SdkLogger's global switches: with enabled and debugMode on, lines go through each
 * registered sink to logcat under tag SPaySDK, including errors passed to BindingErrorHandler;
 * with debugMode off nothing prints.
 */
package spay.payment

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SdkLoggerTest {

    /**
     * SdkLogger outlives each test, so its flags and sinks are reset here.
     */
    @After
    fun reset() {
        SdkLogger.enabled = false
        SdkLogger.debugMode = false
        SdkLogger.sinks.clear()
    }

    @Test
    fun printsThroughEachSinkWithSensitiveValuesMasked() {
        SdkLogger.enabled = true
        SdkLogger.debugMode = true
        SdkLogger.sinks.add(SensitiveDataRedactor(LoggingContract()))

        // OTHER does not become the logcat tag: the line lands under SPaySDK at DEBUG, with
        // authCode masked and its & dropped.
        SdkLogger.logWithFlags(12, "sdkAuth authCode=12345&orderId=7", "OTHER")
        BindingErrorHandler(CoroutineExceptionHandler.Key).handleException(EmptyCoroutineContext, IllegalStateException("boom"))

        val logs = ShadowLog.getLogsForTag("SPaySDK")
        assertEquals(Log.DEBUG, logs[0].type)
        assertEquals("sdkAuth \"authCode\":\"***\"orderId=7", logs[0].msg)
        assertEquals(Log.ERROR, logs[1].type)
        assertTrue(logs[1].msg.contains("boom"))
    }

    @Test
    fun staysSilentUnlessEnabledInDebugMode() {
        SdkLogger.enabled = true
        SdkLogger.sinks.add(SensitiveDataRedactor(LoggingContract()))

        // enabled alone is not enough; with debugMode false the line is dropped.
        SdkLogger.logWithFlags(4, "hidden", "SPaySDK")

        assertTrue(ShadowLog.getLogsForTag("SPaySDK").isEmpty())
    }
}
