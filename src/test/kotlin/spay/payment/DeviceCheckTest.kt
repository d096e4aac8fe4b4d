package spay.payment

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig

/** The device check through the SDK's graph: a fingerprint session builds its payload, the store gets SdkAvailable. */
@RunWith(RobolectricTestRunner::class)
class DeviceCheckTest {
    @Test
    fun theFingerprintSessionPassesTheDeviceCheck() = runBlocking {
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        val component = SPayComponentHolder.component!!

        ScreenEventLambda(component.sdkCheckPresenterProvider.get()).invoke()

        assertEquals(SdkAvailabilityChecked(SdkAvailable), component.appContainer.sPaySdkReducer.get().state.value)
    }
}
