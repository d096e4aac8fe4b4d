/*
 * Runs the phone sign-in from a pay call that carries the buyer's number. The gateway is a
 * MockWebServer dispatcher that answers every request and records each target and body in
 * requests. The setup waits for SPayAuthFragment, so each test starts on the phone screen. The
 * tests check the digit-count check before any createOtp call and that closing returns to the pay
 * screen. They also check the OTP screen's countdown, its reaction to a wrong code and the return
 * to the pay screen after the right one.
 */
package spay.payment

import android.os.Looper
import android.view.View
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.api.model.SPaymentRequest
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The phone sign-in and its OTP screen, from the merchant's pay call with the buyer's phone, against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class PhoneOtpTest : SdkStartTest() {
    /**
     * Written from the server's threads and read on the test thread, which is why a copy-on-write
     * list is used.
     */
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var activity: RedirectActivity

    @Before
    fun payWithThePhone() {
        // The gateway accepts the code 123456 only.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body?.utf8().orEmpty()
                requests += "${request.target} $body"
                // Only confirmBindingOtp is refused, with 400, and only when the body lacks
                // 123456; every other request gets 200 and an empty JSON object.
                val wrongCode = request.target.endsWith("confirmBindingOtp") && !body.contains("123456")
                return MockResponse.Builder().code(if (wrongCode) 400 else 200).body("{}").build()
            }
        }
        // The fourth argument is the buyer's phone; the first test expects it in the field exactly
        // as given.
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1", "900 123-45-67") {})
        activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { screen() is SPayAuthFragment }
    }

    private fun screen() = top(activity)

    private fun enterPhone(phone: String) {
        val binding = (screen() as SPayAuthFragment).viewBinding as SPayAuthBinding
        binding.phone.setText(phone)
        binding.continueButton.performClick()
        // Runs the main-thread work that the click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNumberOfTenDigitsIsRefusedAndOneOfElevenIsSentACode() {
        val binding = (screen() as SPayAuthFragment).viewBinding as SPayAuthBinding
        assertEquals("900 123-45-67", binding.phone.text.toString())
        binding.continueButton.performClick()
        waitFor { binding.error.text.isNotEmpty() }
        // "900 123-45-67" has ten digits, one short, so the number is refused locally and no
        // createOtp request is sent.
        assertEquals("Enter all 11 digits of the number", binding.error.text.toString())
        assertTrue(requests.none { it.contains("createOtp") })

        enterPhone("+7 900 123-45-67")
        waitFor { screen() is OtpFragment }
        // The +7 prefix makes eleven digits, which are sent without spaces, dashes or plus:
        // 79001234567.
        assertTrue(requests.toString(), requests.any { it.startsWith("/sdk-gateway/v1/createOtp") && it.contains("\"phoneNumber\":\"79001234567\"") })
    }

    @Test
    fun closingThePhoneScreenReturnsToThePayScreen() {
        ((screen() as SPayAuthFragment).viewBinding as SPayAuthBinding).closeButton.performClick()
        waitFor { screen() is SPayFragment }
        assertTrue(screen() is SPayFragment)
    }

    @Test
    fun theOtpScreenCountsDownRefusesAWrongCodeAndAcceptsTheRightOne() {
        enterPhone("+7 900 123-45-67")
        waitFor { screen() is OtpFragment }
        val binding = (screen() as OtpFragment).viewBinding as OtpBinding
        assertEquals("Code sent to 79001234567. Time left 0:04", binding.timerView.text.toString())
        // Advancing the looper 2 s moves the timer from 0:04 to 0:02, and another 2 s reaches
        // 0:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Code sent to 79001234567. Time left 0:02", binding.timerView.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Code sent to 79001234567. Time left 0:00", binding.timerView.text.toString())

        // Six digits submit the code without a button press; the wrong one shows "Wrong code" and
        // clears the field.
        binding.otpView.inputView!!.setText("111111")
        waitFor { binding.textView.visibility == View.VISIBLE }
        assertEquals("Wrong code", binding.textView.text.toString())
        assertEquals("", binding.otpView.inputView!!.text.toString())

        binding.otpView.inputView!!.setText("123456")
        waitFor { screen() is SPayFragment }
        assertTrue(screen() is SPayFragment)
        // Two confirm calls are expected: the refused 111111 and the accepted 123456.
        assertEquals(2, requests.count { it.startsWith("/sdk-gateway/v1/confirmBindingOtp") })
    }
}
