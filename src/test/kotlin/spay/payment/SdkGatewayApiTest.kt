/*
 * Exercises SdkGatewayApi as built by SPayApiProvider over a Retrofit whose base URL is a local
 * MockWebServer and whose OkHttp client carries the SDK's logging interceptor. Each test queues
 * canned replies, makes suspend calls inside runBlocking, then reads the recorded requests for
 * method, path, headers and JSON body. tearDown resets SdkLogger's global switches and sinks,
 * which the logging test turns on.
 */
package spay.payment

import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.SdkAuthRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

/** The gateway calls against a local server, through the SDK's API provider and its HTTP logger. */
@RunWith(RobolectricTestRunner::class)
class SdkGatewayApiTest {
    private val server = MockWebServer()
    private lateinit var api: SdkGatewayApi

    @Before
    fun setUp() {
        server.start()
        val logging = HttpLoggingInterceptorProvider(
            { LoggingContract() },
            { SPaySdkMerchantOptionsRepositoryImpl() },
        ).get()
        val retrofit = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .client(OkHttpClient.Builder().addInterceptor(logging).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // The provider takes Retrofit from a lambda, so the API is created from this test's
        // instance with its local URL and logging client.
        api = SPayApiProvider { retrofit }.get()
    }

    @After
    fun tearDown() {
        server.close()
        SdkLogger.enabled = false
        SdkLogger.debugMode = false
        SdkLogger.sinks.clear()
    }

    @Test
    fun paymentOrderPostsTheOrderToTheGateway() = runBlocking {
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())

        // The first argument becomes the Authorization header as is, and the meta map is written
        // as a nested JSON object.
        val response = api.paymentOrder(
            "merchant-key",
            PaymentOrderRequestBody("a1b2", "shop", "inv-7", null, mapOf("ip" to "10.0.0.5"))
        )

        assertTrue(response.isSuccessful)
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/sdk-gateway/v1/paymentOrder", request.target)
        assertEquals("merchant-key", request.headers["Authorization"])
        val body = request.body!!.utf8()
        assertTrue(body, body.contains("\"bankInvoiceId\":\"inv-7\""))
        assertTrue(body, body.contains("\"meta\":{\"ip\":\"10.0.0.5\"}"))
    }

    @Test
    fun listCardsPostsTheOrderAndKeepsTheCardsOfTheReply() = runBlocking {
        server.enqueue(
            MockResponse.Builder().code(200).body(
                """{"orderInfo":{"orderAmount":{"amount":1000,"currency":"RUB"}},"paymentToolInfo":{"toolList":[""" +
                    """{"priorityCard":true,"amountData":{"amount":500,"currency":"RUB"}},{"priorityCard":false}]}}"""
            ).build()
        )

        val cards = api.listCards(ListOfCardsRequestBody("shop", "o-1")).body()!!.toModel()

        // Exact match: the field order merchantLogin then orderId, and the absence of any other
        // field, are part of what is checked.
        assertEquals("{\"merchantLogin\":\"shop\",\"orderId\":\"o-1\"}", server.takeRequest().body!!.utf8())
        assertEquals(1000L, cards.orderInfo.orderAmount!!.amount)
        val tools = cards.paymentToolInfo.toolList!!
        // The second card has no amountData yet still stays in toolList.
        assertEquals(listOf(true, false), tools.map { it.priorityCard })
        assertEquals(500L, tools[0].amountData!!.amount)
    }

    @Test
    fun versionedAndFullAddressCallsAndFailuresReachTheCaller() = runBlocking {
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())
        server.enqueue(MockResponse.Builder().code(401).body("{}").build())

        // The version argument fills the path segment: v3 gives
        // /sdk-gateway/v3/orderSpasiboBonuses.
        api.orderSpasiboBonuses(SpasiboBonusesRequestBody("o-1"), "v3")
        // sdkAuth takes a full URL, so its path and query replace the base URL's.
        val auth = api.sdkAuth(server.url("/oauth/sdk?x=1").toString(), SdkAuthRequestBody())

        assertEquals("/sdk-gateway/v3/orderSpasiboBonuses", server.takeRequest().target)
        assertEquals("/oauth/sdk?x=1", server.takeRequest().target)
        // A 401 arrives as an unsuccessful Response, not an exception, so callers must check the
        // code.
        assertEquals(401, auth.code())
        assertFalse(auth.isSuccessful)
    }

    @Test
    fun httpLinesGoToTheSdkLogMasked() = runBlocking {
        SdkLogger.enabled = true
        SdkLogger.debugMode = true
        SdkLogger.sinks.add(SensitiveDataRedactor(LoggingContract()))
        server.enqueue(MockResponse.Builder().code(200).body("{}").build())

        // The logged request line must show authCode masked as "authCode":"***" with the & before
        // x=1 gone, and the raw value must appear nowhere.
        api.sdkAuth(server.url("/oauth/sdk?authCode=s3cret&x=1").toString(), SdkAuthRequestBody())

        val lines = ShadowLog.getLogsForTag("SPaySDK").map { it.msg }
        assertTrue(lines.toString(), lines.any { it.startsWith("--> POST") && it.contains("\"authCode\":\"***\"x=1") })
        assertFalse(lines.any { it.contains("s3cret") })
    }
}
