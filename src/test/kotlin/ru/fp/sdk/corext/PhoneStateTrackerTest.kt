/*
 * Checks that PhoneStateTracker, started with READ_PHONE_STATE granted, sends call-state changes
 * to the session as PhoneCallState values. Going off-hook gives true and returning to idle gives
 * false. The session subscription collects exactly two events, so any extra emission in between
 * would change the expected list.
 */
package ru.fp.sdk.corext

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneStateTrackerTest {
    @Test
    fun aCallStartedAfterPermissionIsGrantedReachesTheSession() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val session = StateHolder2(scope, LaunchScope(scope))
        val tracker = PhoneStateTracker(
            LaunchScope(scope), LogcatLogger(MutableStateFlow(LogLevel.ERROR)), object : ActivityOwner {},
            AppContextSource(app), session, SessionController(MutableStateFlow(null)),
        )
        val reported = async { session.events.take(2).toList() }
        tracker.start()
        // The delays give the tracker time to register its listener, and give each call state time
        // to arrive before the next one is set.
        delay(300)

        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        delay(300)
        // a repeated state is dropped: only changes reach the session
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING)
        delay(300)
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE)

        // take(2) ends the collection after two events. withTimeout fails the test if fewer than
        // two arrive within five seconds.
        assertEquals(listOf(PhoneCallState(true), PhoneCallState(false)), withTimeout(5000) { reported.await() })
        scope.cancel()
    }
}
