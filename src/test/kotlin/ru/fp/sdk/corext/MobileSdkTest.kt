/*
 * Runs the whole SDK inside Robolectric, with a local CollectorServer as the upload target and a
 * real MobileSdkService as the bound service. In order, it checks that: an event below the level
 * is dropped; a level change is stored encrypted; the store is capped at 100 events while nothing
 * is sent; a failed upload is resent with the same body; and the display and call-state monitors
 * reach the session. Finally, stop clears the service and unbinds it. All steps share one SDK
 * instance and rely on this order.
 */
package ru.fp.sdk.corext

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import fpcollector.CollectorServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import ru.fp.sdk.corext.manifest.MobileSdkService

/** The SDK started as one whole, with the test as its host. */
@RunWith(RobolectricTestRunner::class)
class MobileSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] holds (the monitors and the upload work off the test thread). */
    private fun waitFor(done: () -> Boolean) {
        // Ten seconds of wall time are allowed. The assertion fails the test once they run out
        // instead of looping forever.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets work on other threads move on between looper passes.
            Thread.sleep(20)
        }
    }

    @Test
    fun eventsAreStoredTrimmedAndUploadedMonitorsReportAndStopUnbinds() = runBlocking<Unit> {
        val server = CollectorServer()
        // Set before the SDK is built, so uploads go to the local server. It is cleared at the end
        // so other tests see no override.
        System.setProperty(CollectorEndpoint.URL_PROPERTY, server.url())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val intent = Intent(app, MobileSdkService::class.java)
        // Robolectric binds only when told which service answers the intent. Here that is the
        // binder of a MobileSdkService set up for the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, MobileSdkService::class.java), Robolectric.setupService(MobileSdkService::class.java).onBind(intent))
        val sdk = MobileSdk(app, ClientConfig("client", "alias", emptyList(), emptyList(), emptySet(), null, null,
            emptySet(), server.trustManager()))
        // Both waits run on Dispatchers.Default, so they keep listening on the session's events
        // while the test thread drives the main looper.
        val reports = CoroutineScope(Dispatchers.Default).async { sdk.session.events.first { it == PhoneCallState(true) } }
        val displays = CoroutineScope(Dispatchers.Default).async { sdk.session.events.first { it is ReportItem } }
        sdk.start()
        fun stored() = sdk.repository.database.value.dao.value.countPending()

        // below the level (ERROR) the event is dropped; the collector's answer raises it to INFO
        sendEvent(sdk.reporter, false, "dropped", "{}")
        assertEquals(0, stored())
        sdk.sender.changeLevel(LogLevel.INFO)
        val sealed = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
            .getString(EncryptedLevelStore.KEY, null)
        // The stored string must not show the level name in clear, yet loadLevel still returns
        // INFO from it.
        assertFalse(sealed!!.contains("INFO"))
        assertEquals("INFO", sdk.levelStore.loadLevel())

        // the collector's first answer is a 500; the service is not bound yet, so nothing is sent
        server.answer(500, null)
        repeat(105) { sendEvent(sdk.reporter, false, "signal", "payload-$it") }
        assertEquals(100, stored())
        // 105 events were sent but only 100 stay stored. No request was made because the service
        // is not bound yet.
        assertTrue(server.requests.isEmpty())
        // no wait between passes in the test
        sdk.controller.intervalFlow.value = 0L
        waitFor { server.requests.size >= 2 && stored() == 0 }
        // Two identical request bodies show that the payload answered with 500 was resent
        // unchanged. The missing "payload-" text shows the body is not plain text.
        assertTrue(server.requests[0].contentEquals(server.requests[1]))
        assertFalse(String(server.requests[1], Charsets.ISO_8859_1).contains("payload-"))

        ShadowDisplayManager.addDisplay("w100dp-h200dp")
        waitFor { displays.isCompleted }
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        waitFor { reports.isCompleted }
        assertNotNull((displays.await() as ReportItem).hardwareInfo)

        sdk.stop()
        assertNull(sdk.service.serviceState.value)
        // Stopping must unbind exactly one service connection.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        server.close()
        System.clearProperty(CollectorEndpoint.URL_PROPERTY)
    }
}
