/*
 * Follows one payment through the pay screen under Robolectric: the inherited pay helper queues
 * the session and cards replies, this test queues the payOnline reply, then reads the requests in
 * arrival order and the screen's texts before and after the press.
 */
package spay.payment

import mockwebserver3.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The main pay screen, from the merchant's pay call (RedirectActivity), against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class SPayFragmentTest : SdkStartTest() {

    @Test
    fun showsTheOrderAndItsTimerAndPaysFromTheSdksPayCall() {
        val binding = payBinding(pay(CARDS))
        // Third reply in the queue, so MockWebServer serves it to the third request, which is
        // payOnline.
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())

        assertEquals("/sdk-gateway/v1/sessionId", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        val cards = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/sdk-gateway/v3/listCards", cards.target)
        assertTrue(cards.body!!.utf8().contains("\"orderId\":\"o-1\""))
        // The title fills only once the cards reply is applied; the 12550 of CARDS should then
        // show as 125.50 RUB.
        waitFor { binding.title.text.isNotEmpty() }
        assertEquals("125.50 RUB", binding.title.text.toString())
        assertEquals("Time left 5:00", binding.subtitle.text.toString())
        assertEquals("Ready to pay", binding.description.text.toString())

        binding.button.performClick()
        assertEquals("/sdk-gateway/v2/payOnline", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        // waitFor gives up after five seconds without failing, so a timeout is reported by the
        // assert that follows.
        waitFor { binding.description.text.toString() == "Paid" }
        assertEquals("Paid", binding.description.text.toString())
        assertFalse(binding.button.isEnabled)
    }

    companion object {
        /** The gateway's answer to listCards: the order's amount and two cards. */
        const val CARDS = """{"orderInfo":{"orderAmount":{"amount":12550,"currency":"RUB"}},"paymentToolInfo":{"toolList":[""" +
            """{"priorityCard":true,"amountData":{"amount":50000,"currency":"RUB"}},{"priorityCard":false,"amountData":{"amount":700,"currency":"RUB"}}]}}"""
    }
}
