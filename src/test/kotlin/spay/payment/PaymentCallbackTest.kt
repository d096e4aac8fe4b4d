package spay.payment

import mockwebserver3.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.api.PaymentResult

/** The merchant's pay callback hears once how the payment ended on the SDK's screens. */
@RunWith(RobolectricTestRunner::class)
class PaymentCallbackTest : SdkStartTest() {
    private val results = mutableListOf<PaymentResult>()

    @Test
    fun paidOnThePayScreenIsHeardOnce() {
        val activity = pay(SPayFragmentTest.CARDS) { results += it }
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        payBinding(activity).button.performClick()
        waitFor { results.isNotEmpty() }
        activity.finish()
        assertEquals(listOf<PaymentResult>(PaymentResult.Success("o-1")), results)
    }

    @Test
    fun aPaymentGivenUpIsHeardOnceAsCancelled() {
        val activity = pay(SPayFragmentTest.CARDS) { results += it }
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        server.close()
        payBinding(activity).button.performClick()
        waitFor { top(activity) is TwoButtonFragment }
        val offer = (top(activity) as TwoButtonFragment).viewBinding as SpayFragmentTwoButtonsBinding
        offer.secondButton.performClick()
        waitFor { top(activity) is SPayFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(listOf<PaymentResult>(PaymentResult.Cancelled("o-1")), results)
    }
}
