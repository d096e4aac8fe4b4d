package spay.payment

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import java.util.concurrent.TimeUnit

/** The two-button screen offers a payment lost on the way again, against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class TwoButtonFragmentTest {
    private var server = MockWebServer()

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
    fun aLostPaymentIsTriedAgainOrGivenUp() {
        val component = SPayComponentHolder.component!!
        component.sessionDataProvider.get().sessionId = "s-1"
        val store = component.appContainer.sPaySdkReducer.get()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pay = SPayFragment()
        val offer = TwoButtonFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, pay).add(android.R.id.content, offer).commitNow()
        val port = server.url("/").port
        server.close()

        (pay.viewBinding as SPayBinding).button.performClick()
        val binding = offer.viewBinding as SpayFragmentTwoButtonsBinding
        waitFor { binding.firstButton.text.toString() == "Try again" }
        assertEquals("Payment failed, try again", binding.title.text.toString())
        assertEquals("Cancel", binding.secondButton.text.toString())

        server = MockWebServer().apply { start(port) }
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        binding.firstButton.performClick()
        assertEquals("/sdk-gateway/v2/payOnline", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        waitFor { store.state.value == ShowResult(SuccessState.INSTANCE) }
        assertEquals(ShowResult(SuccessState.INSTANCE), store.state.value)

        binding.secondButton.performClick()
        assertEquals(ShowResult(ErrorState.INSTANCE), store.state.value)
    }
}
