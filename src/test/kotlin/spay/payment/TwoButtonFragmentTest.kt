/*
 * Drives the pay screen against a mock server that is closed, so the pay click cannot reach it and
 * the two-button offer opens above the pay screen. The first pass taps the second button and
 * expects the pay screen back with the failure text. The second pass starts a new server on the
 * old port, queues one 200 answer with an empty JSON body and taps the first button. It then
 * expects a payOnline request and the "Paid" description. offer() is the shared path: click pay,
 * wait for the offer fragment on top, then wait until its first button reads "Try again".
 */
package spay.payment

import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** A payment lost on the way opens the two-button offer above the pay screen: given up, or tried again. */
@RunWith(RobolectricTestRunner::class)
class TwoButtonFragmentTest : SdkStartTest() {

    private fun offer(activity: spay.sdk.RedirectActivity): SpayFragmentTwoButtonsBinding {
        payBinding(activity).button.performClick()
        waitFor { top(activity) is TwoButtonFragment }
        val binding = (top(activity) as TwoButtonFragment).viewBinding as SpayFragmentTwoButtonsBinding
        waitFor { binding.firstButton.text.toString() == "Try again" }
        return binding
    }

    @Test
    fun aLostPaymentIsGivenUpOrTriedAgain() {
        val activity = pay(SPayFragmentTest.CARDS)
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        // The port is read before closing so the server for the retry can listen where the first
        // one did.
        val port = server.url("/").port
        server.close()

        var binding = offer(activity)
        assertEquals("Payment failed, try again", binding.title.text.toString())
        assertEquals("Cancel", binding.secondButton.text.toString())
        binding.secondButton.performClick()
        waitFor { top(activity) is SPayFragment }
        assertEquals("Payment failed, try again", payBinding(activity).description.text.toString())

        binding = offer(activity)
        server = MockWebServer().apply { start(port) }
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        binding.firstButton.performClick()
        assertEquals("/sdk-gateway/v2/payOnline", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        waitFor { top(activity) is SPayFragment && payBinding(activity).description.text.toString() == "Paid" }
        assertEquals("Paid", payBinding(activity).description.text.toString())
    }
}
