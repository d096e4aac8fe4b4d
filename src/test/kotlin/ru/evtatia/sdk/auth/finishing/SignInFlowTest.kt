/*
 * Runs a whole login from EvtaTiaAuth.auth through AuthEntryActivity against a MockWebServer that
 * answers each request with the step the next screen needs. answer queues one JSON body per call
 * and the server hands them out first in, first out, so the queue order must match the request
 * order checked at the end. until polls the main looper with a bounded number of rounds, and type
 * finds the first editable field in the Compose semantics tree and sets its text directly, so no
 * keyboard input is involved.
 */
package ru.evtatia.sdk.auth.finishing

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
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import java.time.Duration

/** The whole sign-in from the SDK's entry: identifier, password, then the token handed back. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {
    /**
     * Started in setUp, after animations are turned off, and closed after each test.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // The progress indicators animate for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Queues one response with the given body; responses are served in the order queued.
     */
    private fun answer(body: String) = server.enqueue(MockResponse.Builder().body(body).build())

    /**
     * 200 rounds, each advancing the main looper's clock by 20 ms, checking done, then sleeping 10
     * ms so the HTTP calls on other threads can finish; on timeout the error lists the texts on
     * screen to show where the flow stopped.
     */
    private fun until(activity: Activity, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("not reached; the screen shows ${Screen.texts(activity)}")
    }

    private fun type(activity: Activity, text: String) {
        // Depth-first search for the first semantics node that has a SetText action, that is, the
        // first editable field.
        fun field(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node else node.children.firstNotNullOfOrNull(::field)
        // Walks the view tree until it meets a Compose root, then searches that root's unmerged
        // semantics; plain view groups are searched child by child.
        fun walk(v: View): SemanticsNode? = (v as? RootForTest)?.let { field(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // Invokes the field's SetText action, failing with a NullPointerException if no field is
        // on screen, then lets the looper run so the text reaches the screen's state.
        walk(activity.window.decorView)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    @Test
    fun theSignedInAccountsTokenGoesBackToTheHostApplication() {
        // Answers in request order: the login start, the identifier step, the password step,
        // acquire-authorization with tok-1, then the account.
        answer("""{"process":{"processId":"p1","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"p2","step":"EnterPassword","expireAt":"2100-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"p3"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        // apiHost points the SDK at the local server under /api/.
        val config = Config(Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1")
        val intent = EvtaTiaAuth.auth(RuntimeEnvironment.getApplication(), config)
        val activity = Robolectric.buildActivity(AuthEntryActivity::class.java, intent).setup().get()

        until(activity) { "Continue" in Screen.texts(activity) }
        type(activity, "me@mail.example")
        // The click must report that it found and pressed the button.
        assertTrue(Screen.click(activity, "Continue"))
        until(activity) { "Enter your password" in Screen.texts(activity) }
        type(activity, "secret")
        assertTrue(Screen.click(activity, "Sign in"))
        until(activity) { activity.isFinishing }

        // The activity finishes with RESULT_OK and the token from acquire-authorization as its
        // accessToken extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("tok-1", shadowOf(activity).resultIntent.getStringExtra("accessToken"))
        // Each request uses the process id of the answer before it: p1 for the identifier, p2 for
        // the password, p3 for authorization.
        assertEquals(
            listOf("/api/login", "/api/login/p1/enter-identifier", "/api/login/p2/enter-password", "/api/login/p3/acquire-authorization", "/api/account"),
            List(5) { server.takeRequest().url.encodedPath }
        )
    }
}
