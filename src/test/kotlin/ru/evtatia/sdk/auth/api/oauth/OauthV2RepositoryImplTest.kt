/*
 * Exercises OauthV2RepositoryImpl.createAuthorizationCode against a local server. A refused
 * request (401) must come back as a TechnicalFailure. A successful one must come back as the
 * decoded JSON body. The request carries the token with a Bearer prefix and the client id as
 * clientId in the body. Each test starts the server itself, and tearDown closes it in both cases.
 */
package ru.evtatia.sdk.auth.api.oauth

import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory

@RunWith(RobolectricTestRunner::class)
class OauthV2RepositoryImplTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun createAuthorizationCodeSendsTheBearerTokenAndMapsARefusal() {
        server.start()
        server.enqueue(MockResponse.Builder().code(401).build())
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), null, false, null, null)
        // The base path /oauth/ is kept, so the recorded path is /oauth/create-process.
        val api = AccountApiModule().retrofit(client, server.url("/oauth/").toString()).create(OauthApi::class.java)

        // No coroutine wraps this call, so it returns only once the answer has been handled.
        val result = OauthV2RepositoryImpl(api) { "tok" }.createAuthorizationCode("app-1")

        assertTrue(result.exceptionOrNull() is TechnicalFailure)
        val request = server.takeRequest()
        assertEquals("/oauth/create-process", request.url.encodedPath)
        assertEquals("Bearer tok", request.headers["Authorization"])
        assertEquals("""{"clientId":"app-1"}""", request.body?.utf8())
    }

    @Test
    fun createAuthorizationCodeAnswersTheBodyOfASuccess() {
        server.start()
        server.enqueue(MockResponse.Builder().code(200).body("""{"processId":"x"}""").build())
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), null, false, null, null)
        val api = AccountApiModule().retrofit(client, server.url("/oauth/").toString()).create(OauthApi::class.java)

        val result = OauthV2RepositoryImpl(api) { "tok" }.createAuthorizationCode("app-1")

        // The result is compared with a plain map, so success gives the decoded JSON object, not a
        // typed model.
        assertEquals(mapOf("processId" to "x"), result.getOrThrow())
    }
}
