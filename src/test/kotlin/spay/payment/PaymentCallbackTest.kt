/*
 * Drives whole pay flows through the SDK's screens with a callback that appends each PaymentResult
 * to results, then checks the list after the activity finishes. JUnit creates a fresh instance per
 * test, so results starts empty each time. giveUpInTheOffer closes the gateway to force a failure,
 * cancels the offer and restarts a server on the same port. The second and third tests share that
 * start and differ only in whether Pay is pressed afterwards.
 */
package spay.payment

import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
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
        // Finishing after the success checks that closing the screen adds no Cancelled on top of
        // it.
        activity.finish()
        assertEquals(listOf<PaymentResult>(PaymentResult.Success("o-1")), results)
    }

    @Test
    fun aPaymentGivenUpIsHeardOnceAsCancelledWhenTheScreenCloses() {
        val activity = giveUpInTheOffer()
        // Nothing is reported while the screen is still open after giving up.
        assertEquals(emptyList<PaymentResult>(), results)
        activity.finish()
        // Finishing twice checks that the cancellation is reported once, not once per finish call.
        activity.finish()
        assertEquals(listOf<PaymentResult>(PaymentResult.Cancelled("o-1")), results)
    }

    @Test
    fun aPaymentGivenUpAndThenPaidIsHeardOnceAsPaid() {
        val activity = giveUpInTheOffer()
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        payBinding(activity).button.performClick()
        waitFor { results.isNotEmpty() }
        activity.finish()
        assertEquals(listOf<PaymentResult>(PaymentResult.Success("o-1")), results)
    }

    /** The gateway down, Pay fails into the two-button offer, whose cancel goes back to the pay screen; the gateway is back after it. */
    private fun giveUpInTheOffer(): spay.sdk.RedirectActivity {
        val activity = pay(SPayFragmentTest.CARDS) { results += it }
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        // Saved before close so that the replacement server can take the same port.
        val port = server.port
        server.close()
        payBinding(activity).button.performClick()
        waitFor { top(activity) is TwoButtonFragment }
        val offer = (top(activity) as TwoButtonFragment).viewBinding as SpayFragmentTwoButtonsBinding
        offer.secondButton.performClick()
        waitFor { top(activity) is SPayFragment }
        assertTrue(top(activity) is SPayFragment)
        // Assigned back to server so that later enqueue calls in the test reach the listening
        // instance.
        server = MockWebServer().apply { start(port) }
        return activity
    }
}
