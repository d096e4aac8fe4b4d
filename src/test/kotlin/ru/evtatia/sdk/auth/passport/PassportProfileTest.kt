/*
 * Covers the passport profile opened through EvtaTiaAuth.passport against a MockWebServer. It
 * loads and shows the account, retries a failed load, confirms an email, password, name or phone
 * change, and ends the flow with or without a result. Every answer is queued before start. Each
 * step waits with the local until, which advances the main looper in small slices until a
 * condition holds or twenty seconds pass. Each started controller is kept so that tearDown can end
 * it. Requests are then read back in order to check paths, bodies and the bearer token.
 */
package ru.evtatia.sdk.auth.passport

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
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
import org.robolectric.shadows.ShadowDialog
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.guiCompose.ComposeHost
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PassportProfileTest {
    private val server = MockWebServer()
    /**
     * Every controller made by start, so that tearDown can end each one's lifecycle.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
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
     * Each answer takes a status, so a test can queue a failure such as 500 with an empty body
     * ahead of a success.
     */
    private fun answer(code: Int, body: String) = server.enqueue(MockResponse.Builder().code(code).body(body).build())

    /**
     * trimMargin strips the leading bar of each continued line. The result is one JSON object in
     * which the phone is not modifiable and the name, email and password are.
     */
    private val account = """{"uid":"u1","displayName":{"title":"Ann Lee","modifiable":true},
        |"email":{"title":"ann@mail.example","modifiable":true},"phone":{"title":"+7 900 000-00-00","modifiable":false},
        |"password":{"modifiable":true}}""".trimMargin()

    /** Opens the profile the way a host application does, through EvtaTiaAuth.passport. */
    private fun start(): AuthEntryActivity {
        val config = Config(Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1")
        val intent = EvtaTiaAuth.passport(RuntimeEnvironment.getApplication(), config)
        // setup brings the activity up to a resumed, visible state; the controller is recorded for
        // tearDown.
        return Robolectric.buildActivity(AuthEntryActivity::class.java, intent).setup().also { started += it }.get()
    }

    private fun until(activity: Activity, done: () -> Boolean) {
        // The deadline is 20000 ms. Each pass advances the main looper's clock by 20 ms, checks
        // the condition, then sleeps 10 ms of real time so that work on other threads, such as the
        // mock server answering, can finish.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        // The failure lists the texts on screen, to show where the flow stopped.
        throw AssertionError("not reached; the screen shows ${Screen.texts(activity)}")
    }

    private fun shows(activity: Activity, text: String) = until(activity) { text in Screen.texts(activity) }

    /** Confirms the dialog that the last click raised. */
    private fun confirm(activity: Activity) {
        until(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The positive action sits in the dialog's window, not the activity's, so it is looked up
        // from that window's decor view.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        ComposeHost.node(dialog, "YmAlertDialog.actionPositive")!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun theProfileShowsTheAccountAndAConfirmedEmailChangeGoesOnToTheEmailEntry() {
        // Two answers: the account load, then the email-change start that gives process ec1.
        answer(200, account)
        answer(200, """{"processId":"ec1"}""")
        val activity = start()

        shows(activity, "ann@mail.example")
        assertTrue(listOf("Ann Lee", "+7 900 000-00-00", "Change password").all { it in Screen.texts(activity) })
        val load = server.takeRequest()
        assertEquals("/api/account", load.url.encodedPath)
        assertEquals("Bearer token-1", load.headers["Authorization"])

        assertTrue(Screen.click(activity, "ann@mail.example"))
        confirm(activity)
        until(activity) { activity.router.current is AuthRoute.EmailEnter }
        assertEquals("/api/email-change", server.takeRequest().url.encodedPath)
        // The email entry carries the process id from the change answer and the CHANGE_EMAIL type.
        assertEquals(AuthRoute.EmailEnter("ec1", ProcessType.CHANGE_EMAIL), activity.router.current)
        shows(activity, "We will send a code to confirm it")
    }

    @Test
    fun aFailedLoadOffersTryAgainAndAConfirmedPasswordChangeAsksForTheNewPassword() {
        // The first load fails with 500; Try again triggers a second load, which gets the account.
        answer(500, "")
        answer(200, account)
        answer(200, """{"processId":"pc1"}""")
        val activity = start()

        shows(activity, "Try again")
        assertTrue(Screen.click(activity, "Try again"))
        shows(activity, "ann@mail.example")

        assertTrue(Screen.click(activity, "Change password"))
        confirm(activity)
        until(activity) { activity.router.current is AuthRoute.PasswordCreate }
        assertEquals(AuthRoute.PasswordCreate("pc1", ProcessType.CHANGE_PASSWORD, isEmailSet = true), activity.router.current)
        shows(activity, "Repeat the password")
        // Three requests in order: the failed load, the retried load and the password-change
        // start.
        assertEquals(listOf("/api/account", "/api/account", "/api/password-change"), List(3) { server.takeRequest().url.encodedPath })
    }

    @Test
    fun aRefusedChangeIsToldAndTheProfileStaysUntilBackEndsTheFlow() {
        answer(200, account)
        // The change start fails with 500, which the profile reports as an unknown error while it
        // stays on screen.
        answer(500, "")
        val activity = start()
        shows(activity, "ann@mail.example")

        assertTrue(Screen.click(activity, "ann@mail.example"))
        confirm(activity)
        shows(activity, "Unknown error")
        assertTrue(activity.router.current is AuthRoute.PassportProfile)
        assertTrue("ann@mail.example" in Screen.texts(activity))

        // Back without a change ends the flow without a result.
        activity.onBackPressedDispatcher.onBackPressed()
        until(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** Types [text] into the field tagged [tag]. */
    private fun type(activity: Activity, tag: String, text: String) {
        val input = ComposeHost.node(activity.window.decorView, tag)!!
        // Searches the tagged node and its descendants level by level for the first node that
        // accepts SetText. Unlike AuthScreenHelper.type it does not wait afterwards, so callers
        // follow it with shows.
        generateSequence(listOf(input)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
            .first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    @Test
    fun theNameIsChangedOnceAnIllegalOneIsRefused() {
        // Queued: the account, a 400 naming the value parameter, then the account with the new
        // name twice.
        answer(200, account)
        answer(400, """{"error":{"parameterNames":["value"]}}""")
        answer(200, account.replace("Ann Lee", "Anna"))
        answer(200, account.replace("Ann Lee", "Anna"))
        val activity = start()
        shows(activity, "Ann Lee")

        assertTrue(Screen.click(activity, "Ann Lee"))
        // Clicking the name opens the nickname route with the current name straight away: no
        // dialog is confirmed and no request is sent before the save.
        until(activity) { activity.router.current == AuthRoute.Nickname("Ann Lee") }
        shows(activity, "How should we call you?")
        type(activity, "NicknameScreenTestTags.nicknameInput", "@@@")
        shows(activity, "@@@")
        assertTrue(Screen.click(activity, "Save"))
        // A 400 that names the value parameter is shown as a refusal of this name.
        shows(activity, "This name can't be used")
        // Skips the account load, so the next request is the refused save.
        server.takeRequest()
        val refused = server.takeRequest()
        assertEquals("/api/account/set-nickname", refused.url.encodedPath)
        assertEquals("""{"value":"@@@"}""", refused.body?.utf8())
        assertEquals("Bearer token-1", refused.headers["Authorization"])

        type(activity, "NicknameScreenTestTags.nicknameInput", "Anna")
        shows(activity, "Anna")
        assertTrue(Screen.click(activity, "Save"))
        until(activity) { activity.router.current is AuthRoute.PassportProfile }
        shows(activity, "Your name is changed")
        assertTrue("Anna" in Screen.texts(activity))
        assertEquals("""{"value":"Anna"}""", server.takeRequest().body?.utf8())
        // The profile is read again.
        assertEquals("/api/account", server.takeRequest().url.encodedPath)

        // The profile was changed: back hands the account back.
        activity.onBackPressedDispatcher.onBackPressed()
        until(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u1", shadowOf(activity).resultIntent.getStringExtra("userAccount"))
    }

    @Test
    fun thePhoneIsChangedWithItsSmsCodeAndTheProfileShowsTheNewOne() {
        // One future timestamp serves as both the code's expiry and its earliest resend.
        val later = "2099-01-01T00:00:00Z"
        answer(200, account)
        // The phone-change start gives the process id and the calling codes the entry screen
        // offers; here there is only one country.
        answer(200, """{"type":"EnterPhone","processId":"ph1","countryCallingCodes":[{"countryCode":"RU","callingCode":"+7","displayName":"Russia"}]}""")
        answer(200, """{"process":{"type":"ConfirmPhone","processId":"ph1","phone":"+7 900 111-22-33","secretLength":6,
            |"expireAt":"$later","nextResendFrom":"$later"}}""".trimMargin())
        answer(200, """{"process":{"processId":"ph1"}}""")
        answer(200, account.replace("+7 900 000-00-00", "+7 900 111-22-33"))
        answer(200, account.replace("+7 900 000-00-00", "+7 900 111-22-33"))
        val activity = start()
        shows(activity, "+7 900 000-00-00")

        assertTrue(Screen.click(activity, "+7 900 000-00-00"))
        confirm(activity)
        until(activity) { activity.router.current is AuthRoute.PhoneEnter }
        shows(activity, "Phone number, Russia")
        AuthScreenHelper.type(activity, "9001112233")
        assertTrue(Screen.click(activity, "Continue"))
        until(activity) { activity.router.current is AuthRoute.PhoneConfirm }
        AuthScreenHelper.type(activity, "123456")

        // No Continue click follows the typed code; the test only waits for the profile route with
        // the CHANGE_PHONE type.
        until(activity) { (activity.router.current as? AuthRoute.PassportProfile)?.processType == ProcessType.CHANGE_PHONE }
        shows(activity, "+7 900 111-22-33")
        until(activity) { "Your phone number is now +7 900 111-22-33" in AuthScreenHelper.windowTexts() }
        // Each request is awaited for up to ten seconds, and the test fails with a
        // NullPointerException if none arrives.
        val requests = List(6) { server.takeRequest(10, TimeUnit.SECONDS)!! }
        assertEquals(
            listOf("/api/account", "/api/phone-change", "/api/phone-change/ph1/set-phone", "/api/phone-change/ph1/confirm-phone", "/api/account", "/api/account"),
            requests.map { it.url.encodedPath }
        )
        assertTrue(requests.all { it.headers["Authorization"] == "Bearer token-1" })
        // The digits go out as typed, without the calling code, next to the country code of the
        // chosen country.
        assertEquals("""{"phone":"9001112233","countryCode":"RU"}""", requests[2].body?.utf8())
        assertEquals("""{"code":"123456"}""", requests[3].body?.utf8())

        // The profile was changed: back hands the account back.
        activity.onBackPressedDispatcher.onBackPressed()
        until(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u1", shadowOf(activity).resultIntent.getStringExtra("userAccount"))
    }
}
