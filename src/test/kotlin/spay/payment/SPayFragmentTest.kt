package spay.payment

import android.os.Looper
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.SPaySdkApp
import spay.sdk.api.model.SPaymentRequest
import spay.sdk.api.SPaySdkInitConfig
import java.util.concurrent.TimeUnit

/** The main pay screen, from the merchant's pay call (RedirectActivity), against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class SPayFragmentTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheOrderAndItsTimerAndPaysFromTheSdksPayCall() {
        val app = RuntimeEnvironment.getApplication()
        server.enqueue(MockResponse.Builder().code(200).body(
            """{"orderInfo":{"orderAmount":{"amount":12550,"currency":"RUB"}},"paymentToolInfo":{"toolList":[{"priorityCard":true,"amountData":{"amount":20000}}]}}"""
        ).build())
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        SPayComponentHolder.component!!.sessionDataProvider.get().sessionId = "s-1"
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is SPayFragment } }
        val fragment = activity.supportFragmentManager.fragments.single { it is SPayFragment } as SPayFragment
        val binding = fragment.viewBinding as SPayBinding

        val cards = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/sdk-gateway/v3/listCards", cards.target)
        assertTrue(cards.body!!.utf8().contains("\"orderId\":\"o-1\""))
        waitFor { binding.title.text.isNotEmpty() }
        assertEquals("125.50 RUB", binding.title.text.toString())
        assertEquals("Time left 5:00", binding.subtitle.text.toString())
        assertEquals("Ready to pay", binding.description.text.toString())

        binding.button.performClick()
        assertEquals("/sdk-gateway/v2/payOnline", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        waitFor { binding.description.text.toString() == "Paid" }
        assertEquals("Paid", binding.description.text.toString())
        assertFalse(binding.button.isEnabled)
    }
}
