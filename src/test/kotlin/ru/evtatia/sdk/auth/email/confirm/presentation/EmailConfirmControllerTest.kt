/*
 * Shows EmailConfirmController as the auth flow builds it. Its view model comes from
 * EmailConfirmViewModelFactory over an EmailConfirmInteractor whose repositories talk to a local
 * server. Each test queues the server's answers, types into the code field and presses buttons. It
 * then checks the screen texts, the recorded requests and the effects passed to showEffect. The
 * process type is CHANGE_EMAIL, so confirm and resend go to the email-change endpoints under
 * process p1. show() defaults expireAt to an hour ahead and nextAvailableFrom to a second ago, and
 * tests override one of them to reach the expiry dialog or the resend countdown.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import android.app.Activity
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.AuthScreenHelper.isEnabled
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.AuthScreenHelper.windowTexts
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmViewModelFactory
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel
import java.time.Duration

/**
 * The email confirmation screen as the auth flow shows it: its controller, the view model from its
 * factory and the interactor against the account API (a local server).
 */
@RunWith(RobolectricTestRunner::class)
class EmailConfirmControllerTest {

    /**
     * The server starts while the field is built, before any test queues answers.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Collects every effect the controller emits. Tests read it only after waiting for it to fill.
     */
    private val effects = mutableListOf<EmailConfirm.Effect>()

    /** Cleared at the end of a test, so that no countdown runs on into the next test. */
    private val shown = mutableStateOf(true)

    @After
    fun tearDown() {
        shown.value = false
        ComposeHost.idle()
        // 11 minutes is past the longest wait any test sets (10 minutes), so delayed main-looper
        // work from this test runs here and not in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        server.close()
    }

    private fun show(
        expireAt: OffsetDateTime = OffsetDateTime.now().plusHours(1),
        nextAvailableFrom: OffsetDateTime = OffsetDateTime.now().minusSeconds(1),
    ): Activity {
        val context = RuntimeEnvironment.getApplication()
        val module = AccountApiModule()
        val client = HttpClientFactory.createClient(context, null, false, "client-1", null)
        val retrofit = module.retrofit(client, server.url("/api/").toString())
        // One token lambda is shared by all repositories. The first test expects it with a Bearer
        // prefix on the email-change request.
        val token = { "token-1" }
        val interactor = EmailConfirmInteractor(
            LoginRepository(retrofit.create(LoginApi::class.java), token, LocationProvider.provideLocationHeaderManager()),
            module.emailChangeRepository(retrofit, token),
            module.passwordChangeRepository(retrofit, token),
            module.passwordRecoveryRepository(retrofit, token),
            ServerTimeRepository(),
        )
        // The factory returns a generic view model. The cast fixes the state, action and effect
        // types the controller takes.
        @Suppress("UNCHECKED_CAST")
        val viewModel = EmailConfirmViewModelFactory(interactor, null).create(RuntimeViewModel::class.java)
            as RuntimeViewModel<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>
        return ComposeHost.show {
            YooTheme {
                // The controller is composed only while shown is true, so clearing it removes the
                // controller. codeLength is 4: with it, three digits leave Continue disabled and
                // four enable it, as the second test checks.
                if (shown.value) EmailConfirmController(
                    viewModel = viewModel,
                    config = null,
                    resourceMapper = ErrorMessageMapper(context),
                    processType = ProcessType.CHANGE_EMAIL,
                    productType = Config.ProductType.DEFAULT,
                    showOffers = true,
                    processId = "p1",
                    email = "me@mail.example",
                    codeLength = 4,
                    expireAt = expireAt,
                    nextAvailableFrom = nextAvailableFrom,
                    onBack = {},
                    showEffect = { effects += it },
                )
            }
        }
    }

    @Test
    fun confirmsTheEmailedCodeAndGoesOnToTheNextStep() {
        // A success body whose process id p2 must come back in the single ShowNextStep effect.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show()
        assertTrue(Screen.texts(activity).containsAll(listOf("Enter the code from the email", "Continue")))

        type(activity, "1234")
        Screen.click(activity, "Continue")
        // Waits until the controller has emitted its effect for the server's answer.
        until { effects.isNotEmpty() }

        val next = effects.single() as EmailConfirm.Effect.ShowNextStep
        assertEquals("p2", (next.process as EmailChangeProcess).processId)
        val request = server.takeRequest()
        assertEquals("/api/email-change/p1/confirm-email", request.url.encodedPath)
        assertEquals("Bearer token-1", request.headers["Authorization"])
        assertEquals("""{"code":"1234"}""", request.body?.utf8())
    }

    @Test
    fun aShortCodeCannotBeSentAndAWrongOneShowsTheServersAnswerUnderTheField() {
        // The server first still processes the step: the same code is sent again.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"ProcessingRequest","retryAfter":0}}""").build())
        // Second answer: a wrong code with two attempts left, which shows as "Wrong code" under
        // the field.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"InvalidCode","attemptsLeft":2}}""").build())
        val activity = show()

        type(activity, "123")
        assertFalse(isEnabled(activity, "Continue"))
        type(activity, "1234")
        assertTrue(isEnabled(activity, "Continue"))
        Screen.click(activity, "Continue")
        until { "Wrong code" in Screen.texts(activity) }

        // One click produced two calls and no effect, because a wrong code keeps the user on this
        // screen.
        assertEquals(2, server.requestCount)
        assertTrue(effects.isEmpty())
        // Typing again clears the answer.
        type(activity, "12345")
        assertFalse("Wrong code" in Screen.texts(activity))
    }

    @Test
    fun anExpiredProcessShowsTheExpireDialogWithoutAskingTheServer() {
        // expireAt is a minute in the past, so pressing Continue opens the "Time is up" dialog and
        // no request is made.
        val activity = show(expireAt = OffsetDateTime.now().minusMinutes(1))

        type(activity, "1234")
        Screen.click(activity, "Continue")
        until { "Time is up" in windowTexts() }

        assertEquals(0, server.requestCount)
    }

    @Test
    fun theResendWaitsForItsTimeAndATooEarlyOneOpensTheWaitSheet() {
        // The resend is allowed only 10 minutes from now, so the resend control shows a "Send
        // again in" countdown and is disabled.
        val waiting = show(nextAvailableFrom = OffsetDateTime.now().plusMinutes(10))
        val timer = Screen.texts(waiting).single { it.startsWith("Send again in") }
        assertFalse(isEnabled(waiting, timer))
        // Drops the first controller from composition before a second screen is shown with the
        // default times.
        shown.value = false
        ComposeHost.idle()
        shown.value = true

        val next = OffsetDateTime.now().plusMinutes(5)
        // The server refuses the resend and names the next allowed time, five minutes ahead. The
        // controller answers with the "Too many requests" sheet.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"TooFrequentlyResend","nextResendFrom":"$next"}}""").build())
        val activity = show()
        Screen.click(activity, "Send the code again")
        until { "Too many requests" in windowTexts() }

        // The resend goes to the confirm-email path of p1 with /resend appended.
        assertEquals("/api/email-change/p1/confirm-email/resend", server.takeRequest().url.encodedPath)
    }
}
