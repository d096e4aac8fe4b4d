/*
 * Checks what the SDK's start-up leaves behind once the pay screen is up. Each test queues its own
 * replies, then payScreen pays order o-1, builds RedirectActivity from the recorded intent, waits
 * for SPayFragment and its title, and drains the sessionId and listCards requests. One test reads
 * the stored session, raw reply and availability state from SPayComponentHolder; the other refuses
 * the session and sees the payment fail.
 */
package spay.payment

import mockwebserver3.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.api.model.SPaymentRequest
import java.util.concurrent.TimeUnit

/** The SDK's init from the merchant's pay call: the session and the device check, against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class SdkInitTest : SdkStartTest() {
    private val cards = """{"orderInfo":{"orderAmount":{"amount":12550,"currency":"RUB"}},"paymentToolInfo":{"toolList":[{"priorityCard":true}]}}"""

    private fun payScreen(): SPayBinding {
        val app = RuntimeEnvironment.getApplication()
        // SPaySdk is called directly rather than through the inherited pay helper, so the replies
        // come from each test's own queue.
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is SPayFragment } }
        val fragment = activity.supportFragmentManager.fragments.single { it is SPayFragment } as SPayFragment
        val binding = fragment.viewBinding as SPayBinding
        // A filled title means both start-up replies were served, so the two takeRequest calls
        // below find their requests.
        waitFor { binding.title.text.isNotEmpty() }
        val session = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/sdk-gateway/v1/sessionId", session.target)
        // The merchant's auth string from SPaymentRequest is sent unchanged as the Authorization
        // header.
        assertEquals("auth", session.headers["Authorization"])
        assertEquals("/sdk-gateway/v3/listCards", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        return binding
    }

    @Test
    fun theInitKeepsTheSessionAndChecksTheDeviceSoThePaymentGoesThrough() {
        server.enqueue(MockResponse.Builder().code(200).body("""{"sessionId":"s-7","state":"st","nonce":"n-1"}""").build())
        server.enqueue(MockResponse.Builder().code(200).body(cards).build())
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        val binding = payScreen()
        val component = SPayComponentHolder.component!!

        assertEquals("s-7", component.sessionDataProvider.get().sessionId)
        val reply = component.appContainer.sPayDataContract.get() as SdkScenarioState
        // The whole sessionId reply, nonce included, is kept in the scenario state, not just the
        // id.
        assertEquals("n-1", (reply.sessionIdResponse as spay.sdk.domain.model.response.ContentResponse.Success).data!!.nonce)
        assertEquals(SdkAvailabilityChecked(SdkAvailable), component.appContainer.sPaySdkReducer.get().state.value)

        binding.button.performClick()
        assertEquals("/sdk-gateway/v2/payOnline", server.takeRequest(5, TimeUnit.SECONDS)!!.target)
        waitFor { binding.description.text.toString() == "Paid" }
        assertEquals("Paid", binding.description.text.toString())
    }

    @Test
    fun aRefusedSessionLeavesNoIdAndThePaymentFailsWithoutACall() {
        // A 500 with no body leaves the session id empty, yet listCards is still sent and
        // answered.
        server.enqueue(MockResponse.Builder().code(500).build())
        server.enqueue(MockResponse.Builder().code(200).body(cards).build())
        val binding = payScreen()

        assertEquals("", SPayComponentHolder.component!!.sessionDataProvider.get().sessionId)
        binding.button.performClick()
        waitFor { binding.description.text.toString() == "Payment failed, try again" }
        assertEquals("Payment failed, try again", binding.description.text.toString())
        // Only sessionId and listCards reached the server: the failed press sent no payOnline.
        assertEquals(2, server.requestCount)
    }
}
