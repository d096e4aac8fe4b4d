/*
 * Starts the SDK's entry activity against a MockWebServer whose queued answers script one login
 * branch per test: choosing an account, accepting terms, email and SMS codes with a wrong one and
 * a resend, enrollment of an unknown account, a refused authorization, a registration config and a
 * password recovery. Answers are served in request order, so each test's queue must follow the
 * requests its screens make, and paths reads that order back. start records each
 * ActivityController so tearDown can end every flow and drain the main looper before the server
 * closes. times gives an expireAt far ahead and a nextResendFrom already past.
 */
package ru.evtatia.sdk.auth.login

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import heroes.of.war.Screen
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.guiCompose.ComposeHost

/** Each step that the server answers in a login is shown from EvtaTiaAuth.auth, and so is a refusal. */
@RunWith(RobolectricTestRunner::class)
class LoginStepsTest {
    /**
     * Started in setUp and closed in tearDown after the flows are destroyed.
     */
    private val server = MockWebServer()
    /**
     * Every activity built by start, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val started = mutableListOf<ActivityController<*>>()
    /**
     * A JSON fragment, quotes included, spliced into process objects; the resend test presses Send
     * the code again at once with these times.
     */
    private val times = """"expireAt":"2100-01-01T10:00:00Z","nextResendFrom":"2000-01-01T10:00:00Z""""

    @Before
    fun setUp() {
        // Animations are turned off so the main looper can go idle while progress indicators are
        // shown.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    /** Ends the flow and runs what it left on the main looper first, so that nothing of it reaches the next test. */
    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }

    /**
     * Refusals such as InvalidCode arrive as error objects in the body, so every call here keeps
     * code at its default of 200.
     */
    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse.Builder().code(code).body(body).build())

    /**
     * Each flow is recorded before it is returned, so tearDown ends it even when the test fails.
     */
    private fun start(config: Config = config()): AuthEntryActivity =
        Robolectric.buildActivity(AuthEntryActivity::class.java, EvtaTiaAuth.auth(RuntimeEnvironment.getApplication(), config))
            .setup().also { started += it }.get()

    /**
     * The remote config sets the accept-terms action text to Accept, the label the terms test
     * clicks.
     */
    private fun config(processType: Config.ProcessType = Config.ProcessType.LOGIN, autoEnrollment: Boolean = false) = Config(
        Config.Origin.CHECKOUT, processType, server.url("/api/").toString(), "token-1", enableAutoEnrollment = autoEnrollment,
        remoteConfig = RemoteConfig(acceptTermsScreenActionText = "Accept"),
    )

    /**
     * Waits until text appears among the activity's texts.
     */
    private fun shows(activity: Activity, text: String) = until { text in Screen.texts(activity) }

    /** Sends [identifier] in the login's identifier step. */
    private fun enterIdentifier(activity: Activity, identifier: String) {
        shows(activity, "Continue")
        type(activity, identifier)
        // The click must report that it found and pressed Continue.
        assertTrue(Screen.click(activity, "Continue"))
    }

    /** The finished process's token and account, and the flow's RESULT_OK. */
    private fun finishes(activity: Activity) {
        // Waits for the flow to finish, then checks RESULT_OK and the tok-1 that every test's
        // acquire-authorization answer supplies.
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("tok-1", shadowOf(activity).resultIntent.getStringExtra("accessToken"))
    }

    /**
     * Takes count requests in arrival order and returns their paths; takeRequest waits until each
     * one has arrived.
     */
    private fun paths(count: Int) = List(count) { server.takeRequest().url.encodedPath }

    @Test
    fun aLoginThatAsksToChooseAnAccountGoesOnWithTheChosenOne() {
        // The login start already asks to choose between u1 Anna and u2 Boris, with no identifier
        // step.
        answer("""{"process":{"processId":"p1","step":"ChooseAccount",$times,"accounts":[""" +
            """{"uid":"u1","title":"Anna","services":[]},{"uid":"u2","title":"Boris","services":[]}]}}""")
        answer("""{"process":{"processId":"p2"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u2"}""")
        val activity = start()

        shows(activity, "Boris")
        ComposeHost.click(activity.window.decorView, "Boris")
        finishes(activity)
        // Skips the login start, so the next request taken is the choice.
        server.takeRequest()
        val choose = server.takeRequest()
        assertEquals("/api/login/p1/choose-account", choose.url.encodedPath)
        // The body holds only the chosen account's uid.
        assertEquals("""{"uid":"u2"}""", choose.body?.utf8())
    }

    @Test
    fun aLoginThatAsksToAcceptTermsFinishesOnceTheyAreAccepted() {
        // Accepting terms goes to the enrollment path for p1; authorization is then acquired for
        // the login's p1, not for the e1 the acceptance answered.
        answer("""{"process":{"processId":"p1","step":"AcceptTerms"}}""")
        answer("""{"process":{"processId":"e1"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        val activity = start()

        shows(activity, "Accept")
        assertTrue(Screen.click(activity, "Accept"))
        finishes(activity)
        assertEquals(listOf("/api/login", "/api/enrollment/p1/accept-terms", "/api/login/p1/acquire-authorization"), paths(3))
    }

    @Test
    fun theEmailCodeOfALoginIsCheckedAndAWrongOneIsToldUnderTheField() {
        answer("""{"process":{"processId":"p1","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"p2","step":"ConfirmEmail","email":"m***@mail.example","secretLength":4,$times}}""")
        // A refusal with InvalidCode and attemptsLeft 2, which the screen must show as Wrong code.
        answer("""{"error":{"type":"InvalidCode","attemptsLeft":2}}""")
        answer("""{"process":{"processId":"p3"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        val activity = start()

        enterIdentifier(activity, "me@mail.example")
        // The answer holds a masked email, m***@mail.example; the route must carry the typed
        // address instead.
        until { activity.router.current is AuthRoute.EmailConfirm }
        // The code screen names the email that was entered.
        assertEquals("me@mail.example", (activity.router.current as AuthRoute.EmailConfirm).email)
        // Four digits fill secretLength 4; this code is submitted with Continue, while the SMS
        // screen sends on its own.
        type(activity, "1111")
        assertTrue(Screen.click(activity, "Continue"))
        shows(activity, "Wrong code")
        type(activity, "2222")
        assertTrue(Screen.click(activity, "Continue"))
        finishes(activity)
        // Both attempts go to confirm-email for p2, and the success answer's p3 is used for
        // authorization.
        assertEquals(
            listOf("/api/login", "/api/login/p1/enter-identifier", "/api/login/p2/confirm-email", "/api/login/p2/confirm-email",
                "/api/login/p3/acquire-authorization"),
            paths(5)
        )
    }

    @Test
    fun theSmsCodeOfALoginIsCheckedAndThePhoneKept() {
        answer("""{"process":{"processId":"p1","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"p2","step":"ConfirmPhone","phone":"+79001234567","secretLength":6,$times}}""")
        answer("""{"process":{"processId":"p3"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        val activity = start()

        enterIdentifier(activity, "+79001234567")
        shows(activity, "Enter the code from the SMS")
        // Six digits fill secretLength 6 and the code is sent without pressing anything.
        type(activity, "123456")
        finishes(activity)
        // Skips the login start and the identifier step to reach the code confirmation.
        server.takeRequest()
        server.takeRequest()
        val confirm = server.takeRequest()
        assertEquals("/api/login/p2/confirm-phone", confirm.url.encodedPath)
        // The body holds only the typed code.
        assertEquals("""{"code":"123456"}""", confirm.body?.utf8())
    }

    @Test
    fun anSmsCodeEnteredAfterTheCodeIsSentAgainFinishesTheLogin() {
        // The same ConfirmPhone answer serves the first step and the resend.
        val confirmPhone = """{"process":{"processId":"p2","step":"ConfirmPhone","phone":"+79001234567","secretLength":6,$times}}"""
        answer("""{"process":{"processId":"p1","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer(confirmPhone)
        answer("""{"error":{"type":"InvalidCode","attemptsLeft":2}}""")
        answer(confirmPhone)
        answer("""{"process":{"processId":"p3"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        val activity = start()

        enterIdentifier(activity, "+79001234567")
        shows(activity, "Enter the code from the SMS")
        // The resend yields a route equal to this one, so the wait below compares identity with
        // !== to see it replaced.
        val first = activity.router.current
        type(activity, "111111")
        shows(activity, "Wrong code")
        assertTrue(Screen.click(activity, "Send the code again"))
        until { activity.router.current !== first }
        type(activity, "123456")
        finishes(activity)
        // The wrong code, the resend and the accepted code all use p2; authorization uses p3 from
        // the final answer.
        assertEquals(
            listOf("/api/login", "/api/login/p1/enter-identifier", "/api/login/p2/confirm-phone", "/api/login/p2/confirm-phone/resend",
                "/api/login/p2/confirm-phone", "/api/login/p3/acquire-authorization"),
            paths(6)
        )
    }

    @Test
    fun anUnknownAccountWithAutoEnrollmentGoesOnToARegistration() {
        answer("""{"process":{"processId":"p1","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        // AccountNotFound with auto-enrollment on starts a registration, whose SET_EMAIL stage
        // opens email entry for r1.
        answer("""{"error":{"type":"AccountNotFound"}}""")
        answer("""{"process":{"processId":"r1","stage":"SET_EMAIL"},"tmxSessionId":"tmx-1"}""")
        val activity = start(config(autoEnrollment = true))

        enterIdentifier(activity, "new@mail.example")
        until { activity.router.current is AuthRoute.EmailEnter }
        assertEquals(AuthRoute.EmailEnter("r1", ProcessType.REGISTRATION), activity.router.current)
        // The third request, after the login start and the identifier, is the registration start.
        val registration = paths(3).last()
        assertEquals("/api/registration", registration)
    }

    @Test
    fun aRefusedAuthorizationShowsTheFailureScreen() {
        // A process with no step is followed by the authorization request, as in the other tests,
        // which is refused here with ContactTechnicalSupport.
        answer("""{"process":{"processId":"p1"}}""")
        answer("""{"error":{"type":"ContactTechnicalSupport"}}""")
        val activity = start()

        until { activity.router.current is AuthRoute.AuthFinishingFailure }
        // The failure screen shows the refusal's message.
        shows(activity, "Please contact technical support")
    }

    @Test
    fun aRegistrationConfigStartsARegistration() {
        // With the REGISTRATION process type the first request starts a registration; its
        // SET_PASSWORD stage opens password creation for r1.
        answer("""{"process":{"processId":"r1","stage":"SET_PASSWORD"},"tmxSessionId":"tmx-1"}""")
        val activity = start(config(Config.ProcessType.REGISTRATION))

        until { activity.router.current is AuthRoute.PasswordCreate }
        assertEquals(AuthRoute.PasswordCreate("r1", ProcessType.REGISTRATION), activity.router.current)
        val request = server.takeRequest()
        // The origin query comes from the config's CHECKOUT origin.
        assertEquals("/api/registration?origin=CHECKOUT", request.url.encodedPath + "?" + request.url.encodedQuery)
        // The body must mention IDENTIFIER; its full shape is not compared.
        assertTrue(request.body!!.utf8().contains("IDENTIFIER"))
    }

    @Test
    fun aPasswordRecoveryShowsTheStepItsServerAnswers() {
        // EnterPassword shows Forgot password?, whose click starts a recovery answered with
        // ConfirmEmail for r1.
        answer("""{"process":{"processId":"p1","step":"EnterPassword","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"r1","step":"ConfirmEmail","email":"me@mail.example","secretLength":6,$times}}""")
        val activity = start()

        shows(activity, "Forgot password?")
        ComposeHost.click(activity.window.decorView, "Forgot password?")
        until { activity.router.current is AuthRoute.EmailConfirm }
        val route = activity.router.current as AuthRoute.EmailConfirm
        assertEquals(listOf("r1", "me@mail.example"), listOf(route.processId, route.email))
        // The route's process type is PASSWORD_RECOVERY, though the recovery started from a login.
        assertEquals(ProcessType.PASSWORD_RECOVERY, route.processType)
    }
}
