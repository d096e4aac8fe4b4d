package spay.payment

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.SPaySdkApp
import spay.sdk.api.PaymentResult
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.model.SPaymentRequest

/** The SDK started as a merchant starts it, against a local gateway: its pay call drives RedirectActivity. */
abstract class SdkStartTest {
    protected var server = MockWebServer()
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        SPaySdkApp.getInstance().initialize(app, SPaySdkInitConfig {})
    }

    @After
    fun stopGateway() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    protected fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The merchant pays order o-1 (the gateway gives session s-1 and answers its cards with [cards]; [callback] hears the result) and the pay screen shows it. */
    protected fun pay(cards: String, callback: (PaymentResult) -> Unit = {}): RedirectActivity {
        server.enqueue(MockResponse.Builder().code(200).body("""{"sessionId":"s-1"}""").build())
        server.enqueue(MockResponse.Builder().code(200).body(cards).build())
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1", callback = callback))
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { top(activity) is SPayFragment }
        return activity
    }

    /** The screen on top of the SDK's navigator. */
    protected fun top(activity: RedirectActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(ru.evtatia.sdk.kassa.payments.R.id.spay_screen_container)

    protected fun payBinding(activity: RedirectActivity) = (top(activity) as SPayFragment).viewBinding as SPayBinding
}
