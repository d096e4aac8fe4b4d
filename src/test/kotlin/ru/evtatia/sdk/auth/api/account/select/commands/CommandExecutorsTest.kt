/*
 * Checks that the choose-account and suggest-account command executors send a step again while a
 * local MockWebServer answers with a ProcessingRequest error. Each test queues canned bodies, runs
 * an executor over a repository built on the production Retrofit setup, and then checks the answer
 * and the requests the server recorded. The server starts before each test and closes after it, so
 * queued answers never reach the next test.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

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
import retrofit2.Retrofit
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentApi
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueSuccessResponse
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory

@RunWith(RobolectricTestRunner::class)
class CommandExecutorsTest {
    private val server = MockWebServer()
    private lateinit var retrofit: Retrofit
    /**
     * The "still processing" step error. Tests queue it to make the executors call again.
     */
    private val processing = """{"error":{"type":"ProcessingRequest","retryAfter":0}}"""

    @Before
    fun setUp() {
        server.start()
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), null, false, null, null)
        // The base URL is the server root, so recorded paths start with /login or /enrollment.
        retrofit = AccountApiModule().retrofit(client, server.url("/").toString())
    }

    @After
    fun tearDown() = server.close()

    /**
     * Runs choose-account for uid u1 in process p1. The command's callback turns the Result into
     * its value or null, so a failure comes back as null and fails the cast in the caller.
     */
    private fun chooseAccount(): Any? = runBlocking {
        val repository = LoginRepository(retrofit.create(LoginApi::class.java), { "t" }, LocationProvider.provideLocationHeaderManager())
        ChooseAccountCommandExecutor<Any?>(repository).execute(ChooseAccountCommand("u1", "p1") { it.getOrNull() })
    }

    @Test
    fun chooseAccountRepeatsWhileTheServerIsProcessing() {
        // Two processing answers followed by a success, so exactly three calls must reach the
        // server.
        repeat(2) { server.enqueue(MockResponse.Builder().body(processing).build()) }
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())

        val answer = chooseAccount()

        assertEquals("p2", (answer as LoginChooseAccountSuccessResponse).process.processId)
        assertEquals(3, server.requestCount)
        // takeRequest returns recorded requests in order. This line checks the first call's path,
        // and the next line checks the second call's body.
        assertEquals("/login/p1/choose-account", server.takeRequest().url.encodedPath)
        assertEquals("""{"uid":"u1"}""", server.takeRequest().body?.utf8())
    }

    @Test
    fun chooseAccountGivesUpAfterFiveCalls() {
        // Six processing answers are queued, but only five are taken. The executor stops after its
        // fifth call and returns the last error answer, not a failure.
        repeat(6) { server.enqueue(MockResponse.Builder().body(processing).build()) }

        val answer = chooseAccount()

        assertTrue((answer as LoginChooseAccountErrorResponse).error is ErrorProcessingRequest)
        assertEquals(5, server.requestCount)
    }

    @Test
    fun suggestAccountRepeatsWhileTheServerIsProcessing() = runBlocking {
        server.enqueue(MockResponse.Builder().body(processing).build())
        server.enqueue(MockResponse.Builder().body("""{"processId":"e2"}""").build())
        val repository = EnrollmentRepository(retrofit.create(EnrollmentApi::class.java)) { "t" }

        val answer = EnrollmentCommandExecutor<Any?>(repository).execute(EnrollmentCommand("e1") { it.getOrNull() })

        assertEquals("e2", (answer as EnrollmentSuggestAccountContinueSuccessResponse).processId)
        assertEquals("/enrollment/e1/suggest-account/continue", server.takeRequest().url.encodedPath)
        assertEquals(2, server.requestCount)
    }
}
