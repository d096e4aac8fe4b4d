/*
 * Checks LoginRepository against a local server in three ways. It checks how each step's request
 * is built (path, headers and JSON body). It checks how a step's success or error body is read. It
 * checks how HTTP failures and an unreachable server become failures of the returned Result. setUp
 * uses the base path /api/, a fixed token provider and the client id client-1, and each of these
 * shows up in the recorded requests. The last test sets a geolocation through the location
 * component and expects it on a request made by the repository built here.
 */
package ru.evtatia.sdk.auth.api.login

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.login.method.LoginAcquireAuthorizationSuccessResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.NetworkConnectionFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.location.LocationHeaderManager
import ru.evtatia.sdk.auth.location.di.LocationComponentHolder
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory

@RunWith(RobolectricTestRunner::class)
class LoginRepositoryTest {
    private val server = MockWebServer()
    private lateinit var repository: LoginRepository

    @Before
    fun setUp() {
        server.start()
        // client-1 is the value the first test expects in the X-Client-Id header.
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), null, false, "client-1", null)
        val api = AccountApiModule().retrofit(client, server.url("/api/").toString()).create(LoginApi::class.java)
        // The token is sent as the raw Authorization value, without a Bearer prefix, as both tests
        // that read headers expect.
        repository = LoginRepository(api, { "token-1" }, LocationProvider.provideLocationHeaderManager())
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun enterIdentifierSendsTheStepAndReadsTheNextProcess() = runBlocking {
        // A success body wraps the next process id under process.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())

        val response = repository.enterIdentifier("p1", LoginEnterIdentifierRequest("me@mail.example")).getOrThrow()

        assertEquals("p2", (response as LoginEnterIdentifierSuccessResponse).process.processId)
        val request = server.takeRequest()
        assertEquals("/api/login/p1/enter-identifier", request.url.encodedPath)
        assertEquals("token-1", request.headers["Authorization"])
        assertEquals("client-1", request.headers["X-Client-Id"])
        // The request model is serialized with the single field identifier.
        assertEquals("""{"identifier":"me@mail.example"}""", request.body?.utf8())
    }

    @Test
    fun aStepErrorInTheBodyIsTheStepsErrorAnswer() = runBlocking {
        // An error object inside a 200 body is not a failure. The call succeeds with the step's
        // error response, and retryAfter 300 is kept as sent.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"ProcessingRequest","retryAfter":300}}""").build())

        val response = repository.enterIdentifier("p1", LoginEnterIdentifierRequest("me")).getOrThrow()

        assertEquals(300, ((response as LoginEnterIdentifierErrorResponse).error as ErrorProcessingRequest).retryAfter)
    }

    @Test
    fun failedAnswersAndUnreachableServerBecomeFailures() = runBlocking {
        // One answer for each of the first two calls: a 500, and a 200 whose error type is
        // unknown. Both must map to TechnicalFailure.
        server.enqueue(MockResponse.Builder().code(500).build())
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"SomethingNew"}}""").build())

        assertTrue(repository.enterIdentifier("p1", LoginEnterIdentifierRequest("me")).exceptionOrNull() is TechnicalFailure)
        assertTrue(repository.enterIdentifier("p1", LoginEnterIdentifierRequest("me")).exceptionOrNull() is TechnicalFailure)
        // Once the server is closed, the third call cannot connect, and that case maps to
        // NetworkConnectionFailure instead.
        server.close()
        assertTrue(repository.enterIdentifier("p1", LoginEnterIdentifierRequest("me")).exceptionOrNull() is NetworkConnectionFailure)
    }

    @Test
    fun acquireAuthorizationSendsTheGeolocationSetThroughTheLocationComponent() = runBlocking {
        // The location component is reached through a Robolectric activity, and its header manager
        // is cast so that a value can be set directly.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val manager = LocationComponentHolder.getComponent(activity).headerManagerProvider.get() as LocationHeaderManager
        // The string must reach the request unchanged as X-Geolocation, as asserted below.
        manager.updateLocationHeader("55.75;37.61")
        server.enqueue(MockResponse.Builder().body("""{"accessToken":"at-1"}""").build())

        val response = repository.acquireAuthorization("p1").getOrThrow()

        assertEquals("at-1", (response as LoginAcquireAuthorizationSuccessResponse).accessToken)
        val request = server.takeRequest()
        assertEquals("/api/login/p1/acquire-authorization", request.url.encodedPath)
        assertEquals("55.75;37.61", request.headers["X-Geolocation"])
        assertEquals("token-1", request.headers["Authorization"])
    }
}
