/*
 * Checks the client from HttpClientFactory.createClient against a local MockWebServer. A single
 * call to a path answered with 302 shows three things: the host's ExtraInterceptor sees the
 * request before X-Client-Id is added, that header reaches the server along with Accept-Language
 * and User-Agent, and the redirect comes back to the caller instead of being followed.
 */
package ru.evtatia.sdk.auth.net.utils

import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Interceptor
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.net.interceptor.ExtraInterceptor

@RunWith(RobolectricTestRunner::class)
class HttpClientFactoryTest {
    /**
     * Started inside the test and closed after each test by tearDown.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun clientRunsTheHostsInterceptorFirstAddsItsHeadersAndFollowsNoRedirect() {
        server.start()
        server.enqueue(MockResponse.Builder().code(302).addHeader("Location", "/elsewhere").build())
        val seen = mutableListOf<String?>()
        val extra = object : ExtraInterceptor {
            override fun intercept(chain: Interceptor.Chain) =
                chain.proceed(chain.request().also { seen += it.header("X-Client-Id") })
        }
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), "auth", false, "client-1", extra)

        val response = client.newCall(Request.Builder().url(server.url("/start")).build()).execute()

        assertEquals(302, response.code)
        // One request shows that the Location header was not followed, since following it would
        // send a second request to /elsewhere.
        assertEquals(1, server.requestCount)
        assertEquals(listOf<String?>(null), seen)
        val request = server.takeRequest()
        assertEquals("client-1", request.headers["X-Client-Id"])
        assertNotNull(request.headers["Accept-Language"])
        assertNotNull(request.headers["User-Agent"])
    }
}
