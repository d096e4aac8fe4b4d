/*
 * Tests RegistrationV2Repository as the generated DI factory builds it, against a local server.
 * The Config given to the factory has origin CHECKOUT, which appears as ?origin=CHECKOUT on the
 * requests checked here. The init body carries its own origin taken from the params. Step calls
 * are checked against five answer shapes: a 202 with Retry-After, a 400 rule error, a 401, and two
 * 200 bodies whose process carries a known or an unknown error.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.di.AccountApiModule_RegistrationV2RepositoryFactory
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationFailure
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationType
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import ru.evtatia.sdk.auth.api.registrationV2.domain.IdentifierRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitResult
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationType
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory

@RunWith(RobolectricTestRunner::class)
class RegistrationV2RepositoryTest {
    private val server = MockWebServer()
    private lateinit var repository: RegistrationV2Repository

    @Before
    fun setUp() {
        server.start()
        val module = AccountApiModule()
        val client = HttpClientFactory.createClient(RuntimeEnvironment.getApplication(), null, false, null, null)
        val api = module.retrofit(client, server.url("/").toString()).create(RegistrationV2Api::class.java)
        // The generated factory takes the module, the API and the Config. The Config is wrapped as
        // a Lazy behind a Provider.
        repository = AccountApiModule_RegistrationV2RepositoryFactory.create(
            module, Provider { api }, Provider { lazyOf(Config(Config.Origin.CHECKOUT)) }).get()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun initStartsTheProcessForTheProductAndReadsItsStage() = runBlocking {
        // The process id with its stage, plus the tmx session id, must become
        // RegistrationInitResult with a NextStage.
        server.enqueue(MockResponse.Builder()
            .body("""{"process":{"processId":"r1","stage":"SET_EMAIL"},"tmxSessionId":"tmx-1"}""").build())

        val result = repository.init(IdentifierRegistrationParams(RegistrationType.IDENTIFIER, AuthOrigin.WALLET))

        assertEquals(RegistrationInitResult(RegistrationProcess.NextStage("r1", "SET_EMAIL"), "tmx-1"), result.getOrThrow())
        val request = server.takeRequest()
        // target includes the query, unlike url.encodedPath, so this also checks the origin
        // parameter.
        assertEquals("/registration?origin=CHECKOUT", request.target)
        val body = JSONObject(request.body!!.utf8())
        assertEquals("IDENTIFIER", body.getString("type"))
        // The body origin is WALLET while the query origin is CHECKOUT, because they come from
        // different sources.
        assertEquals("WALLET", body.getString("origin"))
    }

    @Test
    fun stepAnswersBecomeTheNextStageOrAFailure() = runBlocking {
        // The five answers are consumed in order by the five calls below. The 202 has an empty
        // object body, so the 2000 in ProcessingRequestFailure.retryAfter comes from the
        // Retry-After header.
        server.enqueue(MockResponse.Builder().code(202).addHeader("Retry-After", "2000").body("{}").build())
        // A 400 naming a rule becomes RegistrationRuleViolationFailure for that rule, which is
        // checked by value.
        server.enqueue(MockResponse.Builder().code(400).body("""{"error":{"rule":"EMAIL_ALREADY_TAKEN"}}""").build())
        // A 401 without a body becomes a TechnicalFailure.
        server.enqueue(MockResponse.Builder().code(401).build())
        // A 200 whose process has an error is a successful Result holding Failed. The known code
        // maps to ProcessExpired, and the unknown NEW_REASON on the next answer falls back to
        // FatalError.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"r1","error":"PROCESS_EXPIRED"}}""").build())
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"r1","error":"NEW_REASON"}}""").build())

        assertEquals(2000, (repository.setEmail("r1", "a@mail.example").exceptionOrNull() as ProcessingRequestFailure).retryAfter)
        assertEquals(RegistrationRuleViolationFailure(RegistrationRuleViolationType.EMAIL_ALREADY_TAKEN),
            repository.setPassword("r1", "secret").exceptionOrNull())
        assertTrue(repository.setPhone("r1", "7", "9990000000").exceptionOrNull() is TechnicalFailure)
        assertEquals(RegistrationProcess.Failed("r1", RegistrationProcessError.ProcessExpired),
            repository.setEmail("r1", "a@mail.example").getOrThrow())
        assertEquals(RegistrationProcess.Failed("r1", RegistrationProcessError.FatalError),
            repository.setEmail("r1", "a@mail.example").getOrThrow())
        // Only the first three recorded requests are checked: the set-email target with the
        // origin, the set-password body, and the set-phone body with countryCode and phone.
        assertEquals("/registration/r1/set-email?origin=CHECKOUT", server.takeRequest().target)
        assertEquals("""{"password":"secret"}""", server.takeRequest().body?.utf8())
        assertEquals("""{"countryCode":"7","phone":"9990000000"}""", server.takeRequest().body?.utf8())
    }
}
