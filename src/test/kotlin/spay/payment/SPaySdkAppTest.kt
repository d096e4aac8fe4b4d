/*
 * Checks the singleton SPaySdkApp under Robolectric: one test follows initialize into
 * SPayComponentHolder and compares what both expose by identity, the other re-initializes with no
 * config and reads the failure from the callback of the first config.
 */
package spay.payment

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.InitializationResult
import spay.sdk.api.SPaySdkInitConfig

/** The SDK's start: initialize builds the payment graph; a re-init without config reports the error. */
@RunWith(RobolectricTestRunner::class)
class SPaySdkAppTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun initializeBuildsTheGraphAndKeepsTheMerchantConfig() {
        val sdk = SPaySdkApp.getInstance()
        val config = SPaySdkInitConfig {}
        sdk.initialize(app, config)

        val component = SPayComponentHolder.component!!
        // assertSame compares references: the holder's container, options and logging contract
        // must be the SDK's own objects.
        assertSame(sdk.sdkComponent, component.appContainer)
        val options = component.appContainer.merchantOptionsRepository.get()
        assertSame(sdk.sPaySdkMerchantOptionsRepository, options)
        assertSame(config, (options as SPaySdkMerchantOptionsRepositoryImpl).initConfig)
        assertSame(component.appContainer.loggingContract.get(), sdk.loggingContract)
    }

    @Test
    fun aReinitWithoutConfigReportsTheErrorThroughTheKeptCallback() {
        val results = mutableListOf<InitializationResult>()
        val sdk = SPaySdkApp.getInstance()
        sdk.initialize(app, SPaySdkInitConfig { results += it })

        sdk.initialize(app, null)

        // Only one result: the first initialize reported nothing, and the second, config-less call
        // reported its error through the callback kept from the first.
        assertEquals(1, results.size)
        assertEquals(
            "SPaySdkApp initialize with exception : merchantConfig is null on reinitialization. Please initialize SDK again.",
            (results[0] as InitializationResult.ConfigError).message,
        )
    }
}
