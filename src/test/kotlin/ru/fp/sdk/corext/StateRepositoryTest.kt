/*
 * Checks that StateRepositoryImpl adds one broadcast receiver however often register is called.
 * The receiver reacts only to its own action and logs a state only when it differs from the last
 * one. unregister removes the receiver and tolerates a second call.
 */
package ru.fp.sdk.corext

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StateRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val repository = StateRepositoryImpl(LaunchScope(scope), AppContextSource(app), StateHolder2(scope, LaunchScope(scope)))

    @After
    fun reset() {
        LogHub.loggerState.value = null
    }

    @Test
    fun registersOneReceiverAndAnnouncesOnlyChangedStates() = runBlocking {
        // A verbose logger is stored so the repository's state log reaches ShadowLog, which is how
        // the test sees what was announced.
        LogHub.loggerState.value = LogcatLogger(MutableStateFlow(LogLevel.VERBOSE))
        val before = shadowOf(app).registeredReceivers.size
        repository.register()
        repository.register()
        val registered = shadowOf(app).registeredReceivers
        assertEquals(before + 1, registered.size)

        // The action is read from the registered filter, so the test does not depend on its name.
        val action = registered.last().intentFilter.getAction(0)
        app.sendBroadcast(Intent("other.action"))
        app.sendBroadcast(Intent(action))
        app.sendBroadcast(Intent(action))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Only one log entry is expected: the other action logs nothing, and the second broadcast
        // of the action yields the same state, which is not announced again.
        assertEquals(listOf(ReceiverState(false, false, false, false).toString()), ShadowLog.getLogsForTag("StateRepositoryImpl").map { it.msg })

        repository.unregister()
        repository.unregister()
        assertEquals(before, shadowOf(app).registeredReceivers.size)
    }
}
