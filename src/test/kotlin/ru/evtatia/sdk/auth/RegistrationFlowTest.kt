/*
 * Runs registrations and enrollments started through EvtaTiaAuth.auth against a local
 * MockWebServer. Each test queues the stage answers just before the screen action whose calls will
 * take them. It drives the screens with AuthScreenHelper.until and type together with Screen, and
 * checks the route on the activity's router. A second-factor stage is handled by starting the
 * two-factor EntryPointActivity on the intent the flow started, then returning its result. paths
 * drains every recorded request so the order of calls can be checked.
 */
package ru.evtatia.sdk.auth

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.node.RootForTest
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
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.two_fa.EntryPointActivity

/**
 * A registration and an enrollment from EvtaTiaAuth.auth go through their stages (email,
 * code, phone, password) to the finished account; a stage that asks a second factor opens the
 * two-factor SDK, whose server is the same local one.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationFlowTest {
    /**
     * A new server per test, since JUnit makes a new instance for each.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Animations are turned off, as in the other auth test, so endless progress animations let
        // the looper go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Every answer is a 200; errors are sent inside the body.
     */
    private fun answer(body: String) = server.enqueue(MockResponse.Builder().code(200).body(body).build())

    /**
     * Every stage answer uses process r1, so all the registration paths contain r1.
     */
    private fun stage(stage: String) = answer("""{"process":{"processId":"r1","stage":"$stage"}}""")

    private fun start(processType: Config.ProcessType): AuthEntryActivity {
        // No access token is given here, unlike the login tests.
        val config = Config(Config.Origin.CHECKOUT, processType, server.url("/api/").toString())
        return Robolectric.buildActivity(AuthEntryActivity::class.java, EvtaTiaAuth.auth(RuntimeEnvironment.getApplication(), config))
            .setup().get()
    }

    /**
     * Waits for the screen, types the text, then retries the click until Screen.click reports that
     * the button took it.
     */
    private fun enter(activity: AuthEntryActivity, text: String) {
        until { "Continue" in Screen.texts(activity) }
        type(activity, text)
        until { Screen.click(activity, "Continue") }
    }

    private fun password(activity: AuthEntryActivity) {
        until { "Save" in Screen.texts(activity) }
        // Searches breadth-first for the first Compose host, then collects every text field of its
        // semantics tree.
        val fields = (activity.window.decorView.rootView as android.view.ViewGroup).let { root ->
            generateSequence(listOf<android.view.View>(root)) { level ->
                level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                    .ifEmpty { null }
            }.flatten().filterIsInstance<RootForTest>().first().semanticsOwner.unmergedRootSemanticsNode
        }.let { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten() }
            .filter { SemanticsActions.SetText in it.config }.toList()
        // Each field gets the same password, so the entry and any repeat field match.
        fields.forEach { it.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Abcdefg1")) }
        ComposeHost.idle()
        ComposeHost.click(activity.window.decorView, "Save")
    }

    /**
     * The two-factor screen that the flow started: its code is confirmed and its result handed back;
     * the step sent again is answered with [next].
     */
    private fun confirmSecondFactor(activity: AuthEntryActivity, session: String, code: String, next: String) {
        // Waits until the flow has asked for an activity result, which is its way of starting the
        // second factor.
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EntryPointActivity::class.java.name, started.intent.component?.className)
        // Three answers for the two-factor screen, in the order of the calls listed in the first
        // test: auth context, session start and session check.
        answer("""{"sessionOptions":["$session"]}""")
        // An "EMAIL" session starts as EMAIL and any other session as SMS; the screen text waited
        // for below depends on this.
        answer("""{"sessionType":"${if (session == "EMAIL") "EMAIL" else "SMS"}","phone":"+7 900","email":"a@b.c","codeLength":6,""" +
            """"attemptsLeft":3,"nextAvailableFrom":"2030-01-01T10:00:00"}""")
        // The check's answer names process r1, which ties the confirmation to the flow's process.
        answer("""{"authProcessId":"r1"}""")
        val twoFa = Robolectric.buildActivity(EntryPointActivity::class.java, started.intent).setup().get()
        until { "Enter the code from the SMS" in Screen.texts(twoFa) || "We sent a code to a@b.c" in Screen.texts(twoFa) }
        type(twoFa, code)
        // Only the EMAIL screen is submitted with Continue; for the SMS one, typing the code is
        // enough for it to finish here.
        if (session == "EMAIL") until { Screen.click(twoFa, "Continue") }
        until { twoFa.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(twoFa).resultCode)
        // The next stage is queued before the result is delivered, because the result makes the
        // flow send its step again.
        stage(next)
        // Hands RESULT_OK back to the flow, as if the two-factor activity had returned.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
    }

    private fun finishes(activity: Activity) {
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // "tok-1" is the token from the acquire-authorization answer that each test queues.
        assertEquals("tok-1", shadowOf(activity).resultIntent.getStringExtra("accessToken"))
    }

    /**
     * Takes every recorded request, in arrival order.
     */
    private fun paths() = List(server.requestCount) { server.takeRequest().url.encodedPath }

    @Test
    fun aRegistrationByEmailGoesThroughItsStagesToTheAccount() {
        // The first answer goes to the registration start and the second to the set-email call,
        // which asks to confirm the email.
        stage("SET_EMAIL")
        stage("CONFIRM_EMAIL")
        val activity = start(Config.ProcessType.REGISTRATION)

        enter(activity, "me@mail.example")
        confirmSecondFactor(activity, "EMAIL", "654321", next = "SET_PHONE")
        until { activity.router.current is AuthRoute.PhoneEnter }
        // Queued before the phone is entered, so the set-phone call receives it.
        stage("SET_PASSWORD")
        enter(activity, "+79001234567")
        until { activity.router.current is AuthRoute.PasswordCreate }
        // These answers go to set-password, then acquire-authorization, then the account call.
        stage("REGISTERED")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        password(activity)

        finishes(activity)
        // The second set-email is the step sent again after the email was confirmed.
        assertEquals(
            listOf("/api/registration", "/api/registration/r1/set-email", "/api/auth/context/r1", "/api/auth/session/start",
                "/api/auth/session/check", "/api/registration/r1/set-email", "/api/registration/r1/set-phone",
                "/api/registration/r1/set-password", "/api/registration/r1/acquire-authorization", "/api/account"),
            paths()
        )
    }

    @Test
    fun anEnrollmentGoesThroughTheSameStagesAsARegistration() {
        // The start, set-email and set-phone answers; none of them asks for a second factor.
        stage("SET_EMAIL")
        stage("SET_PHONE")
        stage("SET_PASSWORD")
        val activity = start(Config.ProcessType.ENROLLMENT)

        enter(activity, "me@mail.example")
        until { activity.router.current is AuthRoute.PhoneEnter }
        enter(activity, "+79001234567")
        until { activity.router.current is AuthRoute.PasswordCreate }
        assertEquals(AuthRoute.PasswordCreate("r1", ProcessType.ENROLLMENT), activity.router.current)
        stage("REGISTERED")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        password(activity)

        finishes(activity)
        // The fifth request, after start, email, phone and password, uses the same
        // acquire-authorization path as a registration.
        assertEquals("/api/registration/r1/acquire-authorization", paths()[4])
    }

    @Test
    fun aPhoneThatAsksASecondFactorGoesOnOnceItIsConfirmedAndStaysWhenCancelled() {
        // The set-phone answer asks for a second factor, which starts the two-factor activity.
        stage("SET_PHONE")
        stage("CONFIRM_PHONE")
        val activity = start(Config.ProcessType.REGISTRATION)

        enter(activity, "+79001234567")
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val cancelled = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result from the two-factor activity.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, Intent())
        until { activity.router.current is AuthRoute.PhoneEnter }
        // After the cancel the flow is back on the phone screen with the same process.
        assertEquals(AuthRoute.PhoneEnter("r1", ProcessType.REGISTRATION), activity.router.current)

        // Queued for the phone being sent again by the next Continue.
        stage("CONFIRM_PHONE")
        // The phone field still holds its number, so only Continue has to be pressed.
        until { Screen.click(activity, "Continue") }
        // "EMAIL_SMS" opens the SMS screen, so typing the code alone finishes it.
        confirmSecondFactor(activity, "EMAIL_SMS", "123456", next = "SET_PASSWORD")
        until { activity.router.current is AuthRoute.PasswordCreate }
        val phones = List(server.requestCount) { server.takeRequest() }.filter { it.url.encodedPath.endsWith("set-phone") }
        // Three set-phone calls: the first one, the one after the cancel, and the one sent again
        // after confirmation.
        assertEquals(3, phones.size)
        // The body is the same in all three calls.
        assertTrue(phones.all { it.body?.utf8() == """{"countryCode":"","phone":"+79001234567"}""" })
    }

    @Test
    fun aRefusedEmailIsToldAndAnUnfinishedRegistrationGoesOnWithItsStage() {
        stage("SET_EMAIL")
        // The set-email call is answered with an error code and no stage.
        answer("""{"process":{"processId":"r1","error":"EMAIL_ALREADY_TAKEN"}}""")
        val activity = start(Config.ProcessType.REGISTRATION)

        enter(activity, "me@mail.example")
        until { "An account with this e-mail already exists" in Screen.texts(activity) }
        // The refusal keeps the flow on the email screen.
        assertTrue(activity.router.current is AuthRoute.EmailEnter)

        // Another email is taken; the finishing then finds the registration still waiting for its phone.
        stage("SET_PASSWORD")
        // The answer queued just before this goes to this second set-email call.
        enter(activity, "other@mail.example")
        until { activity.router.current is AuthRoute.PasswordCreate }
        stage("REGISTERED")
        // This answer goes to acquire-authorization; its stage sends the flow back to the phone
        // screen.
        stage("SET_PHONE")
        password(activity)
        until { activity.router.current is AuthRoute.PhoneEnter }
        // The last call was acquire-authorization; no account call followed it.
        assertEquals("/api/registration/r1/acquire-authorization", paths().last())
    }
}
