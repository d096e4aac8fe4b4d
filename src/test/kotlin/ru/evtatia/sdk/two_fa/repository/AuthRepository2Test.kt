/*
 * Tests AuthRepository against a MockWebServer, built through TwoFaDependencies with a config
 * whose base URL is the server. Each test queues answers in the order its calls will be made and
 * reads back Result values. Success values come out through getOrThrow, and failures through
 * exceptionOrNull, which are compared to the failure objects. Requests are then taken back in
 * order to check paths, headers and JSON bodies.
 */
package ru.evtatia.sdk.two_fa.repository

import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.di.TwoFaDependencies
import ru.evtatia.sdk.two_fa.domain.AuthContext
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.AccessDeniedFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.InvalidTokenFailure
import ru.evtatia.sdk.two_fa.exception.NetworkConnectionFailure2
import ru.evtatia.sdk.two_fa.exception.ServerUnavailableFailure

@RunWith(RobolectricTestRunner::class)
class AuthRepository2Test {
    private val server = MockWebServer()
    private lateinit var repository: AuthRepository

    @Before
    fun setUp() {
        server.start()
        // The third Config argument, tok, is the token the repository sends in the Bearer header.
        repository = TwoFaDependencies(Config("p1", server.url("/").toString(), "tok", true, ComposeStyle())).authenticatorRepository
    }

    @After
    fun tearDown() = server.close()

    private fun answer(code: Int, body: String) = server.enqueue(MockResponse.Builder().code(code).body(body).build())

    @Test
    fun contextListsTheOptionsInTheServersOrderWithTheToken() = runBlocking {
        answer(200, """{"sessionOptions":["EMAIL_CALL","EMAIL_SMS"]}""")

        val context = repository.getAuthContext("p1").getOrThrow()

        // The options keep the order in which the server listed them.
        assertEquals(listOf(SessionType.EMAIL_CALL, SessionType.EMAIL_SMS), context.availableSessionOptions.map(AuthContext.Response.SessionOption::type))
        val request = server.takeRequest()
        assertEquals("/auth/context/p1", request.target)
        assertEquals("Bearer tok", request.headers["Authorization"])
    }

    @Test
    fun startAsksAgainAfterAStillProcessingAnswer() = runBlocking {
        // A 202 with Retry-After makes the repository ask again, and the second answer carries the
        // session.
        server.enqueue(MockResponse.Builder().code(202).addHeader("Retry-After", "1").body("{}").build())
        answer(200, """{"sessionType":"SMS","phone":"+7 900","codeLength":6,"attemptsLeft":3,"nextAvailableFrom":"2030-01-01T10:00:00"}""")

        val session = repository.startAuthSession("p1", SessionType.SMS).getOrThrow()

        // The second SessionSms field is absent from the JSON and comes out as an empty string.
        assertEquals(SessionSms("+7 900", "", 6, 3, LocalDateTime.of(2030, 1, 1, 10, 0)), session)
        // Skips the request that got 202; the retry that follows still asks for SMS.
        server.takeRequest()
        assertEquals("SMS", JSONObject(server.takeRequest().body!!.utf8()).getString("sessionType"))
    }

    @Test
    fun codeCheckSendsTheCodeAndMapsTheServersRules() = runBlocking {
        // Five answers for five calls, in order: one success, three rule errors, then a 401.
        answer(200, """{"authProcessId":"p1"}""")
        answer(400, """{"error":{"rule":"INVALID_SECRET"}}""")
        answer(400, """{"error":{"rule":"NO_ATTEMPTS_LEFT"}}""")
        answer(400, """{"error":{"rule":"VELOCITY_CHECK_ERROR"}}""")
        answer(401, "{}")

        assertEquals("p1", repository.confirmCode("p1", "123456").getOrThrow())
        assertEquals("123456", JSONObject(server.takeRequest().body!!.utf8()).getString("secret"))
        // A 400 is mapped by its error rule: INVALID_SECRET to ConfirmationFailure,
        // NO_ATTEMPTS_LEFT to AccessDeniedFailure, and, on session start, VELOCITY_CHECK_ERROR to
        // ServerUnavailableFailure.
        assertEquals(ConfirmationFailure, repository.confirmCode("p1", "1").exceptionOrNull())
        assertEquals(AccessDeniedFailure, repository.confirmCode("p1", "1").exceptionOrNull())
        assertEquals(ServerUnavailableFailure, repository.startAuthSession("p1", SessionType.SMS).exceptionOrNull())
        // A 401 on the context call becomes InvalidTokenFailure.
        assertEquals(InvalidTokenFailure, repository.getAuthContext("p1").exceptionOrNull())
    }

    @Test
    fun anUnreachableServerIsANetworkFailure() = runBlocking {
        // With the server closed the connection fails, and the repository returns this as a failed
        // Result instead of throwing.
        server.close()

        assert(repository.getAuthContext("p1").exceptionOrNull() is NetworkConnectionFailure2)
    }
}
