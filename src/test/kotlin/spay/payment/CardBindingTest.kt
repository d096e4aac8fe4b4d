/*
 * Calls the binding, OTP and token-exchange use cases directly from the DI component, without any
 * screen, and reads their results from the shared reducer state. setUp starts one MockWebServer,
 * points both the gateway and the app-token address at it through system properties, and
 * initializes the SDK so SPayComponentHolder has a component. tearDown closes the server and
 * clears both properties. Responses are queued, so each test's enqueue order must match its call
 * order.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.seamlessAuth.core.data.model.entity.AppTokenEntity

/** Card binding, its OTP and the app-token exchange through the payment graph, against local servers. */
@RunWith(RobolectricTestRunner::class)
class CardBindingTest {
    private val server = MockWebServer()
    private lateinit var component: SPayComponent
    /**
     * A getter, so each read goes through the component's provider; the tests read its state right
     * after each call.
     */
    private val reducer get() = component.appContainer.sPaySdkReducer.get()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        System.setProperty(AppTokenApiImpl.APP_TOKEN_URL_PROPERTY, server.url("/token").toString())
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        component = SPayComponentHolder.component!!
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
        System.clearProperty(AppTokenApiImpl.APP_TOKEN_URL_PROPERTY)
    }

    private fun ok(body: String = "{}") = MockResponse.Builder().code(200).body(body).build()

    @Test
    fun bindPayShowsLoadingThenSuccess() = runBlocking {
        server.enqueue(ok())
        val states = mutableListOf<Any?>()
        // The Unconfined collector records each state as it is set. A StateFlow first emits its
        // current value, so states[0] is the state present before the call and the loading state
        // is expected at index 1.
        val watcher = launch(Dispatchers.Unconfined) { reducer.state.collect { states += it } }

        // The assertions below rely on this call having finished its request and state changes by
        // the time it returns.
        BindPayCoroutine(component.payBindingUseCaseProvider.get(), PayBindingRequestBody(), Dispatchers.IO)()
        watcher.cancel()

        // The BindPayCoroutine path calls v2 of payBinding, while the plain use case in the next
        // test calls v1.
        assertEquals("/sdk-gateway/v2/payBinding", server.takeRequest().target)
        assertTrue(states.toString(), states[1] is LoadingAction)
        assertEquals(ShowSuccess(SuccessState.INSTANCE), states.last())
    }

    @Test
    fun bindPayOffersARetryOnlyWhenTheConnectionIsLost() = runBlocking {
        val payBinding = component.payBindingUseCaseProvider.get()
        // An answered 500 becomes ShowError with an ApiError and offers no retry.
        server.enqueue(MockResponse.Builder().code(500).build())
        BindPayCoroutine(payBinding, PayBindingRequestBody(), Dispatchers.IO)()
        assertTrue((reducer.state.value as ShowError).error is ErrorEntity.ApiError)

        // The address is kept before closing, so a new server can later listen on the same port.
        val address = server.url("/")
        // With the server closed the connection fails, and the state becomes HandleException
        // carrying a RetryAction.
        server.close()
        BindPayCoroutine(payBinding, PayBindingRequestBody(), Dispatchers.IO)()
        val retry = ((reducer.state.value as HandleException).exception as RetryAction).retry
        MockWebServer().use { back ->
            back.start(address.port)
            back.enqueue(ok())
            // The retry repeats the same request to the same address, which the new server now
            // answers.
            retry()
            assertEquals("/sdk-gateway/v2/payBinding", back.takeRequest().target)
        }
        assertEquals(ShowSuccess(SuccessState.INSTANCE), reducer.state.value)
    }

    @Test
    fun payBindingEndsWithThePaymentsResult() = runBlocking {
        // Two answers queued: 200 for the first call, then 500 for the second.
        server.enqueue(ok())
        server.enqueue(MockResponse.Builder().code(500).build())
        val payBinding = component.payBindingUseCaseProvider.get()

        payBinding(PayBindingRequestBody(), Dispatchers.IO)
        assertEquals("/sdk-gateway/v1/payBinding", server.takeRequest().target)
        // The use case called directly leaves the raw ContentResponse in the state, not
        // ShowSuccess.
        assertTrue(reducer.state.value.toString(), reducer.state.value is ContentResponse.Success<*>)

        payBinding(PayBindingRequestBody(), Dispatchers.IO)
        assertTrue(((reducer.state.value as ContentResponse.Failure).error) is ErrorEntity.ApiError)
    }

    @Test
    fun otpIsCreatedAndConfirmedOrRefused() = runBlocking {
        server.enqueue(ok())
        server.enqueue(ok())
        // The 400 answers the second confirm, which must end in ShowError.
        server.enqueue(MockResponse.Builder().code(400).build())

        component.createOtpProvider.get()(CreateOtpSdkUseCaseParams("auth", CreateOtpSdkRequestBody()), Dispatchers.IO)
        assertTrue(reducer.state.value is ContentResponse.Success<*>)
        val confirm = component.confirmBindingOtpProvider.get()
        val params = ConfirmBindingOtpCodeUseCaseRequestParams(ConfirmBindingOtpRequestBody(), "+79990000000", 45000)
        confirm(params, Dispatchers.IO)
        // A successful confirm puts ConfirmSuccess into the state with the phone number from the
        // params.
        assertEquals(ConfirmSuccess("+79990000000"), reducer.state.value)
        confirm(params, Dispatchers.IO)
        assertTrue((reducer.state.value as ShowError).error is ErrorEntity.ApiError)

        // Requests are read back afterwards in arrival order: createOtp first, then the first
        // confirm.
        assertEquals("/sdk-gateway/v1/createOtp", server.takeRequest().target)
        assertEquals("/sdk-gateway/v1/confirmBindingOtp", server.takeRequest().target)
    }

    @Test
    fun appTokenIsExchangedForTheSignInAddress() = runBlocking {
        // The first exchange gets this body; the 403 answers the second exchange.
        server.enqueue(ok("""{"oidcUrl":"https://bank.test/auth","createTimeAppToken":17,"typeAuth":"APP_2_WEB"}"""))
        server.enqueue(MockResponse.Builder().code(403).build())
        val exchange = component.exchangeTokenUseCaseProvider.get()

        val token = exchange(AppTokenEntity("app-token"), "code-1", "verifier-1")!!

        // typeAuth arrives as a string and is mapped to the RedirectMode enum; oidcUrl and
        // createTimeAppToken are passed through.
        assertEquals(ExchangeToken("https://bank.test/auth", 17, RedirectMode.APP_2_WEB), token)
        val sent = server.takeRequest().body!!.utf8()
        // The request body must carry the app token and the code verifier as JSON fields.
        assertTrue(sent, sent.contains("\"appToken\":\"app-token\"") && sent.contains("\"codeVerifier\":\"verifier-1\""))
        // A 403 makes the exchange return null instead of throwing.
        assertNull(exchange(AppTokenEntity("app-token"), "code-1", "verifier-1"))
    }
}
