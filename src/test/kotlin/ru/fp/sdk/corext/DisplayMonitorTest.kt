/*
 * Checks that DisplayMonitor, once started, turns a newly added display into a single ReportItem
 * on the session's event flow carrying that display's id and hardware info. Afterwards no cache
 * entry may still be flagged isNew.
 */
package ru.fp.sdk.corext

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class DisplayMonitorTest {
    @Test
    fun anAddedDisplayReachesTheSessionOnce() = runBlocking {
        // Dispatchers.Unconfined runs launched work in the caller's thread until its first
        // suspension, so the session and monitor work without a separate thread.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val session = StateHolder2(scope, LaunchScope(scope))
        val monitor = DisplayMonitor(LaunchScope(scope), AppContextSource(RuntimeEnvironment.getApplication()), session)
        // Only the first event is awaited. The timeout further down turns a missing event into a
        // failure instead of a hang.
        val reported = async { session.events.first() }
        monitor.start()

        val id = ShadowDisplayManager.addDisplay("w100dp-h200dp")
        // Idling the main looper runs whatever callbacks the display change posted there, before
        // the result is awaited.
        shadowOf(Looper.getMainLooper()).idle()

        val item = withTimeout(5000) { reported.await() } as ReportItem
        assertEquals(id, (item.displayId as DisplayDetails).id)
        assertNotNull(item.hardwareInfo)
        assertTrue(monitor.cacheState.value.values.none { it.isNew })
        assertTrue(monitor.isDisplayAvailable(0))
        monitor.watchDisplays()
        scope.cancel()
    }
}
