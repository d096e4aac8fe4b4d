/*
 * Drives PayOnlineAction and CreatePaymentOrderCoroutine from the SDK's component against a
 * MockWebServer. Each test checks both the HTTP requests they send and the states they leave in
 * the store. setUp starts the server, points the gateway URL system property at it, initializes
 * the SDK and caches the component. Every test reaches the store through that component, so setUp
 * must run first. The pay helper blocks until the action ends, so a test can assert on the last
 * state right after it returns.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.data.dto.response.PaymentOrderResponseBodyDto
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ErrorEntity

/** The online payment through the payment graph, against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class PayOnlineActionTest {
    private val server = MockWebServer()
    private lateinit var component: SPayComponent
    /**
     * A getter, so the store is looked up from the current component on each access; reading it
     * before setUp fails on the uninitialized lateinit.
     */
    private val store get() = component.appContainer.sPaySdkReducer.get()

    @Before
    fun setUp() {
        server.start()
        // The server is started first because its URL carries the assigned port. The property is
        // set before initialize so that anything built during initialization already sees the
        // local address.
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        component = SPayComponentHolder.component!!
    }

    @After
    fun tearDown() {
        server.close()
        // Cleared so that a later test does not inherit the address of this closed server.
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    private fun pay(inBonuses: Boolean?) = runBlocking {
        // runBlocking returns only when run() has finished, so the store holds the action's final
        // state on return.
        PayOnlineAction(component.payOnlineInteractorProvider.get(), Payload(PayOnlineRequestBody(inBonuses)), Dispatchers.IO).run()
    }

    @Test
    fun payOnlineShowsLoadingThenTheResult() = runBlocking {
        component.sessionDataProvider.get().sessionId = "s-1"
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        val states = mutableListOf<Any?>()
        // Dispatchers.Unconfined starts the collector at once on this thread. It is therefore
        // already subscribed when pay runs and records every state, not just the last.
        val watcher = launch(Dispatchers.Unconfined) { store.state.collect { states += it } }

        pay(false)
        watcher.cancel()

        val request = server.takeRequest()
        assertEquals("/sdk-gateway/v2/payOnline", request.target)
        // The exact match means the body carries only the bonuses flag; the session id set above
        // does not appear in it.
        assertEquals("{\"paymentInBonuses\":false}", request.body!!.utf8())
        // states[0] is the state already present when collection began, so index 1 is the first
        // state the action produces.
        assertTrue(states.toString(), states[1] is ShowLoading)
        assertEquals(ShowResult(SuccessState.INSTANCE), states.last())
    }

    @Test
    fun theOrderIsCreatedWithTheIpAndTheBnplKeyWhenTheBuyerPaysInParts() = runBlocking {
        val contract = component.appContainer.sPayDataContract.get() as SPayDataContractImpl
        contract.merchantData = MerchantData("merchant-key", "shop", "o-1")
        // Both responses are queued up front; MockWebServer answers them in order, one for each
        // run below.
        server.enqueue(MockResponse.Builder().code(200).body("{\"orderId\":\"o-1\"}").build())
        server.enqueue(MockResponse.Builder().code(200).body("{\"orderId\":\"o-2\"}").build())
        val order = component.paymentOrderProvider.get()

        CreatePaymentOrderCoroutine(order, "extra").run()
        val first = server.takeRequest()
        assertEquals("merchant-key", first.headers["Authorization"])
        val body = first.body!!.utf8()
        // bankInvoiceId comes from the third MerchantData argument. meta.ip is only checked to be
        // present, not for its value.
        assertTrue(body, body.contains("\"merchantLogin\":\"shop\"") && body.contains("\"bankInvoiceId\":\"o-1\"") && body.contains("\"meta\":{\"ip\":"))
        assertEquals("o-1", ((store.state.value as ShowResult).state as PaymentOrderResponseBodyDto).orderId)

        // BnplPaymentData is held through a static setter, so it outlives this test and is set
        // back to null at the end.
        spay.sdk.domain.model.BnplPaymentData.setBnplPaymentData(spay.sdk.domain.model.BnplPaymentData("bnpl-key", "bnpl-shop"))
        component.appContainer.featuresHandler.get().defaultFlags[PaymentMethodType2.BNPL] = BnplByUser()
        contract.bankInvoiceId = "inv-9"
        // With BNPL data present and the BNPL flag on by the buyer's choice, the same call
        // switches to the BNPL key and login. It also uses the contract's bankInvoiceId, inv-9,
        // instead of the merchant's o-1.
        CreatePaymentOrderCoroutine(order, "extra").run()
        val second = server.takeRequest()
        assertEquals("bnpl-key", second.headers["Authorization"])
        val parts = second.body!!.utf8()
        assertTrue(parts, parts.contains("\"merchantLogin\":\"bnpl-shop\"") && parts.contains("\"bankInvoiceId\":\"inv-9\""))
        spay.sdk.domain.model.BnplPaymentData.setBnplPaymentData(null)
    }

    /** A BNPL flag handler that answers "on" for the buyer's choice. */
    private class BnplByUser : HelperCreditCardFeatureHandlerApi {
        /**
         * Any other flag, null included, reads as off.
         */
        override fun isEnabled(flag: SdkFeatureFlag?) = flag == ActivationType.BY_USER
        override fun setListener(listener: FeatureListener?) = Unit
    }

    @Test
    fun noPaymentRunsWithoutASession() {
        // No session id is set in this test, so the action is expected to stop with ErrorState
        // before any request; a requestCount of 0 shows nothing reached the gateway.
        pay(false)
        assertEquals(ShowResult(ErrorState.INSTANCE), store.state.value)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun failuresMapByWhetherBonusesPay() {
        component.sessionDataProvider.get().sessionId = "s-1"
        server.enqueue(MockResponse.Builder().code(500).build())
        pay(false)
        // A 500 with inBonuses false surfaces as an ApiErrorResult that wraps
        // ErrorEntity.ApiError.
        assertTrue((((store.state.value as HandleException).exception as ApiErrorResult).error) is ErrorEntity.ApiError)

        server.enqueue(MockResponse.Builder().code(500).build())
        pay(true)
        // The same 500 with inBonuses true is wrapped as ErrorRetry instead.
        assertTrue(((store.state.value as HandleException).exception as ErrorRetry).error is ErrorEntity.ApiError)

        val address = server.url("/")
        // With the server closed, the connection itself fails. That yields a RetryAction carrying
        // a retry function rather than an API error.
        server.close()
        pay(false)
        val retry = ((store.state.value as HandleException).exception as RetryAction).retry
        MockWebServer().use { back ->
            back.start(address.port)
            back.enqueue(MockResponse.Builder().code(200).body("{}").build())
            // The retry runs while the server is up; the assert below shows it ends in
            // SuccessState.
            runBlocking { retry() }
        }
        assertEquals(ShowResult(SuccessState.INSTANCE), store.state.value)
    }
}
