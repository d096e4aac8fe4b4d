/*
 * Checks that each PhoneInfoLoader.load reads TelephonyManager again and replaces the device info
 * held by its InfoOwner, instead of keeping the first value.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneInfoLoaderTest {
    @Test
    fun eachLoadReplacesTheOwnersDeviceInfo() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val owner = InfoOwner(AppContextSource(app), lazyOf(SessionController(MutableStateFlow(null))))
        val loader = PhoneInfoLoader(owner)

        shadowOf(tm).setNetworkOperator("25001")
        loader.load()
        assertEquals("25001", owner.deviceInfo.value?.networkOperator)

        // Only the operator code changes before the second load, so "25001" becoming "25002" shows
        // that the stored info was overwritten.
        shadowOf(tm).setNetworkOperator("25002")
        loader.load()
        assertEquals("25002", owner.deviceInfo.value?.networkOperator)
    }
}
