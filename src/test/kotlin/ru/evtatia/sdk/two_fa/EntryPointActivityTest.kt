/*
 * Runs the two-factor confirmation flow end to end. The activity is started from the intent
 * EvtaTiaTwoFa.confirm builds, and its calls go to a MockWebServer that answers from a queue each
 * test fills beforehand. Answers are queued in the order the flow calls: auth context, then
 * session start, then code checks. The tests drive the Compose screen by typing into the first
 * text field and by clicking on a text or a test tag. They wait in until for a text or a RESULT_OK
 * finish, then take requests back in the same order to check paths and JSON bodies.
 */
package ru.evtatia.sdk.two_fa

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.json.JSONObject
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
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EntryPointActivityTest {
    /**
     * Local HTTP server; each request gets the next answer queued with answer, whatever the
     * request is.
     */
    private val server = MockWebServer()
    /**
     * Controllers of every activity started, so that tearDown can take each one down.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The progress indicators animate for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The server has to be running before start reads its URL into the config.
        server.start()
    }

    /** Ends the flow and runs what it left on the main looper first, so that nothing of it reaches the next test. */
    @After
    fun tearDown() {
        // Pause, stop and destroy follow the lifecycle order; running the looper afterwards
        // executes what the teardown posted.
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        // Closed last, once no activity is left to call it.
        server.close()
    }

    private fun answer(code: Int, body: String) = server.enqueue(MockResponse.Builder().code(code).body(body).build())

    /**
     * Builds a start-session answer with a phone, an email, a code length of six and three
     * attempts left; only the session type and the next-available time vary between tests.
     */
    private fun session(type: String, nextAvailableFrom: String = "2030-01-01T10:00:00") =
        """{"sessionType":"$type","phone":"+7 900","email":"a@b.c","codeLength":6,"attemptsLeft":3,"nextAvailableFrom":"$nextAvailableFrom"}"""

    /** Starts the flow the way the account SDK does, through EvtaTiaTwoFa.confirm. */
    private fun start(): Activity {
        // The base URL is the local server, so every call of the flow gets the queued answers; p1
        // is the process id that shows up in /auth/context/p1.
        val config = Config("p1", server.url("/").toString(), null, true, ComposeStyle())
        val intent = EvtaTiaTwoFa.confirm(RuntimeEnvironment.getApplication(), config)
        // setup takes the activity through create, start and resume, and the controller is kept
        // for tearDown.
        return Robolectric.buildActivity(EntryPointActivity::class.java, intent).setup().also { started += it }.get()
    }

    /** Runs the main looper while the 2FA calls go to the local server, until [done] holds. */
    private fun until(activity: Activity, done: () -> Boolean) {
        // Each round advances the main looper clock by 20 ms, checks done, then sleeps 10 ms of
        // real time so work on other threads can go on; after 20 seconds it fails and prints the
        // texts on screen.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("not reached; the screen shows ${Screen.texts(activity)}")
    }

    private fun shows(activity: Activity, text: String) = until(activity) { text in Screen.texts(activity) }

    /** Types [text] into the first text field of the screen. */
    private fun type(activity: Activity, text: String) {
        // Depth-first search for the first semantics node that offers a SetText action.
        fun field(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node else node.children.firstNotNullOfOrNull(::field)
        // Walks the view tree until it reaches a Compose root, then searches that root's unmerged
        // semantics; ViewGroups are walked child by child.
        fun walk(v: View): SemanticsNode? = (v as? RootForTest)?.let { field(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // Invokes SetText as typing would; the !! make the test fail if no such field exists.
        walk(activity.window.decorView)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // A short looper run lets the typed text reach the state before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Clicks the node tagged [tag]. */
    private fun clickTag(activity: Activity, tag: String) {
        // Same walk as in type, but it matches the TestTag instead of SetText.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.TestTag) == tag) node else node.children.firstNotNullOfOrNull(::find)
        fun walk(v: View): SemanticsNode? = (v as? RootForTest)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        walk(activity.window.decorView)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * Waits until the activity is finishing with RESULT_OK as its result code.
     */
    private fun finishedOk(activity: Activity) = until(activity) { activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_OK }

    @Test
    fun smsCodeIsSentAndAWrongOneCostsAnAttempt() {
        // Answers in call order: auth context, SMS session, a wrong code, then the right code.
        answer(200, """{"sessionOptions":["EMAIL_SMS"]}""")
        answer(200, session("SMS"))
        answer(400, """{"error":{"rule":"INVALID_SECRET"}}""")
        answer(200, """{"authProcessId":"p1"}""")
        val activity = start()

        shows(activity, "Enter the code from the SMS")
        assertTrue("We sent a code to +7 900" in Screen.texts(activity))
        // takeRequest returns requests in the order they arrived, so the first one is the context
        // request.
        assertEquals("/auth/context/p1", server.takeRequest().target)
        assertEquals("SMS", JSONObject(server.takeRequest().body!!.utf8()).getString("sessionType"))

        type(activity, "111111")
        // The server only sends INVALID_SECRET; the 2 shown is the session's 3 attempts minus one.
        shows(activity, "Wrong code. 2 attempts left")
        assertEquals("111111", JSONObject(server.takeRequest().body!!.utf8()).getString("secret"))

        type(activity, "123456")
        // No button is pressed here: the six typed digits are sent, and the success answer
        // finishes the flow.
        finishedOk(activity)
        assertEquals("123456", JSONObject(server.takeRequest().body!!.utf8()).getString("secret"))
    }

    @Test
    fun emailCodeIsConfirmedWithTheContinueButton() {
        answer(200, """{"sessionOptions":["EMAIL"]}""")
        answer(200, session("EMAIL"))
        answer(200, """{"authProcessId":"p1"}""")
        val activity = start()

        shows(activity, "We sent a code to a@b.c")
        // Skips the context request.
        server.takeRequest()
        assertEquals("EMAIL", JSONObject(server.takeRequest().body!!.utf8()).getString("sessionType"))
        type(activity, "654321")
        // Retried inside until; Screen.click returns true once it has clicked Continue.
        until(activity) { Screen.click(activity, "Continue") }

        finishedOk(activity)
        assertEquals("654321", JSONObject(server.takeRequest().body!!.utf8()).getString("secret"))
    }

    @Test
    fun phoneCallMovesOnToTheSmsOptionWhenNoCallComes() {
        // Two options are offered, so the screen can move from the call session to the SMS one;
        // the fourth answer serves that switch.
        answer(200, """{"sessionOptions":["EMAIL_CALL","EMAIL_SMS"]}""")
        answer(200, session("EMAIL_CALL", nextAvailableFrom = "2020-01-01T10:00:00"))
        answer(400, """{"error":{"rule":"INVALID_SECRET"}}""")
        answer(200, session("SMS"))
        val activity = start()

        shows(activity, "Enter the last digits of the calling number")
        server.takeRequest()
        assertEquals("EMAIL_CALL", JSONObject(server.takeRequest().body!!.utf8()).getString("sessionType"))
        type(activity, "000000")
        shows(activity, "Wrong code. 2 attempts left")

        // Send an SMS starts a new session, and the body of the fourth request shows it is of type
        // SMS.
        assertTrue(Screen.click(activity, "Send an SMS"))
        shows(activity, "Enter the code from the SMS")
        server.takeRequest()
        assertEquals("SMS", JSONObject(server.takeRequest().body!!.utf8()).getString("sessionType"))
    }

    @Test
    fun aFailedLoadOffersARetry() {
        // The first context load gets 503, and the retry then gets the success answers queued
        // after it.
        answer(503, "{}")
        answer(200, """{"sessionOptions":["EMAIL_SMS"]}""")
        answer(200, session("SMS"))
        val activity = start()

        shows(activity, "Something went wrong. Try again")
        assertTrue(Screen.click(activity, "Retry"))

        shows(activity, "Enter the code from the SMS")
    }

    @Test
    fun helpOfTheEmailCodeOffersSupportAndLeadsBack() {
        answer(200, """{"sessionOptions":["EMAIL"]}""")
        answer(200, session("EMAIL"))
        answer(200, session("EMAIL"))
        val activity = start()
        shows(activity, "We sent a code to a@b.c")

        // The help button is found by its test tag rather than by a text.
        clickTag(activity, "HelpItemTestTags.helpButton")
        shows(activity, "No email with the code?")
        assertTrue("Contact support" in Screen.texts(activity))

        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        shows(activity, "We sent a code to a@b.c")
        assertTrue(!activity.isFinishing)
    }
}
