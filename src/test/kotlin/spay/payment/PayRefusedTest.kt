package spay.payment

import mockwebserver3.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A card payment that the gateway refuses (every refused status is one ApiError) ends failed on the pay screen. */
@RunWith(RobolectricTestRunner::class)
class PayRefusedTest : SdkStartTest() {

    @Test
    fun aRefusedPaymentShowsItsFailureAndCanBePaidAgain() {
        val activity = pay(SPayFragmentTest.CARDS)
        val binding = payBinding(activity)
        waitFor { binding.title.text.isNotEmpty() }
        server.enqueue(MockResponse.Builder().code(400).body("{}").build())

        binding.button.performClick()
        waitFor { binding.description.text.toString() == "Payment failed, try again" }
        assertEquals("Payment failed, try again", binding.description.text.toString())
        assertTrue(binding.button.isEnabled)
        assertTrue(top(activity) is SPayFragment)
    }
}
