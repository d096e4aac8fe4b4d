/*
 * Checks that PhoneStateWorker toggles the PhoneStateReceiver component through the package
 * manager: start enables it and stopAndRelease disables it.
 */
package ru.fp.sdk.corext

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneStateWorkerTest {
    @Test
    fun startEnablesTheReceiverAndStopDisablesIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val worker = PhoneStateWorker(
            LaunchScope(scope), app, StateHolder2(scope, LaunchScope(scope)), SessionController(MutableStateFlow(null)),
        )
        val receiver = ComponentName(app, PhoneStateReceiver::class.java)
        // Reads the component setting each time it is called, so the two assertions see the state
        // before and after stopping.
        fun state() = app.packageManager.getComponentEnabledSetting(receiver)

        worker.start()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state())
        worker.stopAndRelease()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state())
        // Cancelling the scope ends any coroutine the worker launched, so nothing outlives the
        // test.
        scope.cancel()
    }
}
