/*
 * Starts the SDK with the DEBIT_CARD helper enabled against a MockWebServer and drives the
 * merchant's pay call up to PaymentScreenFragment. banner queues a session response and a card
 * list with an empty toolList and one promo banner. It then builds RedirectActivity from the
 * intent pay started and waits for the banner text. The first two tests press the banner's buttons
 * and expect CloseScreen in the store. The third calls the order-screen interactor directly with a
 * list that has a card and expects the default order screen instead.
 */
package spay.payment

import android.content.Intent
import android.os.Looper
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import spay.sdk.api.SPayHelpers
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.model.SPaymentRequest
import spay.sdk.domain.model.request.ListOfCardsRequestBody

/** The "no matching cards" promo banner, from the merchant's pay call: the order's list has no card. */
@RunWith(RobolectricTestRunner::class)
class PaymentScreenFragmentTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        val helpers = SPaySdkInitConfig.HelperConfig(true, listOf(SPayHelpers.DEBIT_CARD))
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig(helpers) {})
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls for up to 5000 ms of wall-clock time, idling the main looper and sleeping 20 ms
        // between checks. On timeout it returns quietly, so each caller asserts afterwards.
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The merchant pays an order whose card list has no card and a promo banner: the pay screen opens the banner. */
    private fun banner(): Pair<RedirectActivity, PaymentScreenBinding> {
        val app = RuntimeEnvironment.getApplication()
        // Served in order: the flow's first request gets the session id and the second gets the
        // card list.
        server.enqueue(MockResponse.Builder().code(200).body("""{"sessionId":"s-1"}""").build())
        server.enqueue(MockResponse.Builder().code(200).body(
            """{"orderInfo":{"orderAmount":{"amount":12550,"currency":"RUB"}},"paymentToolInfo":{"toolList":[]},
               "promoInfo":{"banners":[{"buttons":[{"text":"Issue","deeplink":"https://bank.example/cards/debit"}]}]}}"""
        ).build())
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        // nextStartedActivity takes the intent that pay started on the application, so the
        // activity is built with its extras.
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is PaymentScreenFragment && it.view != null } }
        // single also fails if more than one PaymentScreenFragment is present.
        val fragment = activity.supportFragmentManager.fragments.single { it is PaymentScreenFragment } as PaymentScreenFragment
        val binding = fragment.viewBinding as PaymentScreenBinding
        waitFor { binding.text.text.isNotEmpty() }
        // The text is expected to be the DEBIT_CARD helper's description, matching the helper
        // enabled in setUp.
        assertEquals(HelperCardState.DEBIT_CARD.description, binding.text.text.toString())
        return activity to binding
    }

    @Test
    fun theBannerOpensItsDeepLink() {
        val (activity, binding) = banner()
        binding.firstButton.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://bank.example/cards/debit", opened.dataString)
        // Opening the link also moves the store to CloseScreen.
        assertEquals(CloseScreen, SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get().state.value)
    }

    @Test
    fun theCancelEndsThePayment() {
        val (activity, binding) = banner()
        binding.secondButton.performClick()
        waitFor { activity.isFinishing }
        assertEquals(CloseScreen, SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get().state.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aListWithACardKeepsTheOrderScreenAndShowsNoBanner() = runBlocking {
        server.enqueue(MockResponse.Builder().code(200).body(
            """{"orderInfo":{"orderAmount":{"amount":100}},"paymentToolInfo":{"toolList":[{"priorityCard":true,"amountData":{"amount":500}}]},
               "promoInfo":{"banners":[{"buttons":[{"deeplink":"https://bank.example/cards/debit"}]}]}}"""
        ).build())
        val component = SPayComponentHolder.component!!
        // The params are built directly, so no session request is made and the single queued
        // response answers the card list.
        val params = OrderScreenRequestParams(ListOfCardsRequestBody("shop", "o-1"), null, null, "auth")

        component.orderScreenInteractorProvider.get().loadDataForTool(params, Dispatchers.IO)

        // One priority card of 500 in the list leaves the outcome at a loading state for
        // DefaultOrderScreen rather than at the banner screen.
        assertEquals(OrderScreenLoadingState(DefaultOrderScreen), component.sPayStorageProvider.get().outcomeState.value.state)
    }
}
