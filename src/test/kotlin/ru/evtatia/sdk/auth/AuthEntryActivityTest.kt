/*
 * Runs the auth flow activity, started through EvtaTiaAuth.auth, against a local MockWebServer.
 * Answers are queued before the action that triggers the calls and are handed out in order.
 * Because responses return on other threads, the helpers alternate between running the main looper
 * and sleeping until a condition holds. Tests check the screen texts, the router's current route
 * and the requests the server recorded. Every started activity is kept so tearDown can end it and
 * drain the looper before the server closes.
 */
package ru.evtatia.sdk.auth

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import org.robolectric.shadows.ShadowDialog
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthNavRoute
import ru.evtatia.sdk.auth.router.AuthRoute
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthEntryActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and request log.
     */
    private val server = MockWebServer()
    /**
     * Filled by start, so tearDown can take every flow this test opened through the end of its
     * lifecycle.
     */
    private val started = mutableListOf<ActivityController<AuthEntryActivity>>()

    @Before
    fun setUp() {
        // The progress indicators animate for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The server is started before start() asks it for its URL.
        server.start()
    }

    /**
     * Ends the flow and runs what it left on the main looper before the server closes: a call or a frame that
     * outlived its test would reach the next one, whose screens then never recompose.
     */
    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }

    /**
     * Answers are handed out first in, first out: the nth request gets the nth answer queued.
     */
    private fun answer(code: Int, body: String) = server.enqueue(MockResponse.Builder().code(code).body(body).build())

    /**
     * The default expiry lies far ahead so the process counts as live; the expiry test passes one
     * in the past.
     */
    private fun process(step: String, id: String, expireAt: String = "2100-01-01T10:00:00Z") =
        """{"process":{"processId":"$id","step":"$step","expireAt":"$expireAt"}}"""

    /** Starts the flow the way a host application does, through EvtaTiaAuth.auth. */
    private fun start(): AuthEntryActivity {
        // apiHost ends in /api/, so every asserted path starts with it. The token comes back as
        // the Authorization header, and the remote config gives the terms button its "Accept"
        // text.
        val config = Config(
            Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1",
            confirmationHelpActionVisible = true, remoteConfig = RemoteConfig(acceptTermsScreenActionText = "Accept")
        )
        val intent = EvtaTiaAuth.auth(RuntimeEnvironment.getApplication(), config)
        // setup() takes the activity through create, start and resume, so its first screen is
        // composed before this returns.
        return Robolectric.buildActivity(AuthEntryActivity::class.java, intent).setup().also { started += it }.get()
    }

    /** Runs the main looper while the calls go to the local server, until [done] holds (20 s at most, for slow machines). */
    private fun until(activity: Activity, done: () -> Boolean) {
        // The deadline is real time, because the answers come from the server's threads, not from
        // looper time.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 20 ms and runs what became due, such as
            // delayed retries and frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Sleeping yields to the network threads so their results can be posted to the looper.
            Thread.sleep(10)
        }
        // The failure names what the screen showed, which tells which step was not reached.
        throw AssertionError("not reached; the screen shows ${Screen.texts(activity)}")
    }

    private fun shows(activity: Activity, text: String) = until(activity) { text in Screen.texts(activity) }

    private fun type(activity: Activity, text: String) {
        // Depth-first search for the first node that accepts text input.
        fun field(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node else node.children.firstNotNullOfOrNull(::field)
        // Finds the first Compose host in the view tree and searches its semantics tree; views
        // that are neither a host nor a group give null.
        fun walk(v: View): SemanticsNode? = (v as? RootForTest)?.let { field(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // Fails with a null-pointer error if the screen has no text field.
        walk(activity.window.decorView)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Lets the typed text recompose before the next click reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    @Test
    fun loadingStartsTheLoginAndTheSubmittedIdentifierMovesTheFlowOn() {
        // The first answer goes to the login start and the second to the identifier submission.
        answer(200, process("EnterIdentifier", "p1"))
        answer(200, process("EnterPassword", "p2"))
        val activity = start()

        shows(activity, "Sign in")
        // takeRequest returns requests in arrival order, so this is the login start.
        val login = server.takeRequest()
        assertEquals("/api/login", login.url.encodedPath)
        assertEquals("token-1", login.headers["Authorization"])

        type(activity, "me@mail.example")
        assertTrue(Screen.click(activity, "Continue"))
        // The route changes only after the identifier's answer has been processed.
        until(activity) { activity.router.current is AuthRoute.PasswordEnter }
        val enter = server.takeRequest()
        assertEquals("/api/login/p1/enter-identifier", enter.url.encodedPath)
        assertEquals("me@mail.example", JSONObject(enter.body!!.utf8()).getString("identifier"))
        // The process id comes from the second answer, not from the first.
        assertEquals("p2", (activity.router.current as AuthRoute.PasswordEnter).processId)
        shows(activity, "Enter your password")
    }

    @Test
    fun aFailedStartShowsWhyAndTryAgainStartsAgain() {
        // The first start fails with a 500 and an empty body; the queued second answer serves the
        // retry.
        answer(500, "")
        answer(200, process("EnterIdentifier", "p1"))
        val activity = start()

        shows(activity, "Unknown error")
        assertTrue(Screen.click(activity, "Try again"))
        shows(activity, "Sign in")
        // Two requests were made: the failed start and the one "Try again" made.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun anExpiredProcessSendsNoIdentifierAndOffersToStartAgain() {
        // This process expired long ago, so submitting the identifier must be refused on the
        // device.
        answer(200, process("EnterIdentifier", "p1", expireAt = "2000-01-01T10:00:00Z"))
        answer(200, process("EnterIdentifier", "p2"))
        val activity = start()
        shows(activity, "Sign in")

        type(activity, "me")
        assertTrue(Screen.click(activity, "Continue"))
        until(activity) { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("The time for signing in has run out. Please start again" in Screen.texts(dialog))
        // The positive button of the dialog is found by its name and its click action is run
        // directly.
        ComposeHost.node(dialog, "YmAlertDialog.actionPositive")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Starting again made a new login call, which returned p2.
        until(activity) { (activity.router.current as? AuthRoute.LoginEnter)?.processId == "p2" }
        // Both requests were login starts, so no identifier submission was sent for the expired
        // process.
        assertEquals(listOf("/api/login", "/api/login"), List(2) { server.takeRequest().url.encodedPath })
    }

    @Test
    fun theIdentifierIsSentAgainWhileTheServerIsStillProcessingIt() {
        answer(200, process("EnterIdentifier", "p1"))
        // Two "still processing" errors with retryAfter 0, so each retry is due at once.
        repeat(2) { answer(200, """{"error":{"type":"ProcessingRequest","retryAfter":0}}""") }
        answer(200, process("EnterPassword", "p2"))
        val activity = start()
        shows(activity, "Sign in")

        type(activity, "me")
        assertTrue(Screen.click(activity, "Continue"))
        until(activity) { activity.router.current is AuthRoute.PasswordEnter }
        // One login start plus three identifier submissions: two answered "processing" and the
        // last one moved on.
        assertEquals(4, server.requestCount)
    }

    /** Puts [route] on the flow, as a screen of the flow does, once the loading screen is left. */
    private fun open(route: AuthNavRoute): AuthEntryActivity {
        answer(200, process("EnterIdentifier", "p1"))
        val activity = start()
        shows(activity, "Sign in")
        // Pushes the route on top of the current one, as a screen would when it leaves.
        activity.router.navigate(route, activity.router.current)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return activity
    }

    @Test
    fun oauthFailureExitEndsTheFlow() {
        val activity = open(AuthRoute.OauthFailure)
        shows(activity, "Could not sign in")

        assertTrue(Screen.click(activity, "Sign in another way"))
        until(activity) { activity.isFinishing }
    }

    @Test
    fun confirmationHelpShowsTheRouteTextsAndOpensTheSupportPage() {
        val activity = open(AuthRoute.ConfirmationHelp("No code?", "Ask the support"))
        shows(activity, "Ask the support")

        assertTrue(Screen.click(activity, "Contact support"))
        until(activity) { shadowOf(activity).peekNextStartedActivity() != null }
        // The support page address is fixed by the flow, not by the route.
        assertEquals("https://localhost/page?id=536016#feedback", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun acceptedTermsAreSentAgainWhileProcessingAndTheEnrollmentGoesOn() {
        val activity = open(AuthRoute.AcceptTerms("e1", ProcessType.ENROLLMENT))
        // Takes the login request off the log, so the later takeRequest calls see only the terms
        // requests.
        server.takeRequest()
        answer(200, """{"error":{"type":"ProcessingRequest","retryAfter":0}}""")
        // The second answer carries only a process id, and that id is where the enrollment goes
        // on.
        answer(200, """{"process":{"processId":"e2"}}""")

        assertTrue(Screen.click(activity, "Accept"))
        until(activity) { activity.router.current is AuthRoute.AuthFinishingSuccess }
        assertEquals(AuthRoute.AuthFinishingSuccess("e2", ProcessType.ENROLLMENT), activity.router.current)
        // The same terms request was sent twice: once answered "processing" and once with the
        // process.
        assertEquals(List(2) { "/api/enrollment/e1/accept-terms" }, List(2) { server.takeRequest().url.encodedPath })
    }
}
