/*
 * Runs the passport profile opened by EvtaTiaAuth.passport against a MockWebServer through a full
 * email change and a full password change. Each test queues every answer in advance, in the order
 * the flow asks for them. It then clicks the profile row, confirms the dialog, fills the entry
 * screens and clicks Continue or Save until the router is back on PassportProfile.
 * endsWithTheAccount presses back and checks that the activity finishes with RESULT_OK and the uid
 * from the account answers. The recorded requests show the paths taken and the bearer token sent.
 */
package ru.evtatia.sdk.auth.passport

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import org.robolectric.shadows.ShadowDialog
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.guiCompose.ComposeHost

/** A confirmed change ends back in the profile, which hands the changed account back. */
@RunWith(RobolectricTestRunner::class)
class ChangeEndsInProfileTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // With animations off, route changes settle without waiting for transitions.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * No status is set, so each queued answer goes out with the builder's default 200.
     */
    private fun answer(body: String) = server.enqueue(MockResponse.Builder().body(body).build())

    /**
     * The uid stays u1 in every account answer, and endsWithTheAccount checks for that uid in the
     * result.
     */
    private fun account(email: String) = """{"uid":"u1","email":{"title":"$email","modifiable":true}}"""

    private fun shows(activity: Activity, text: String) = until { text in Screen.texts(activity) }

    private fun start(): AuthEntryActivity {
        val config = Config(Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1")
        return Robolectric.buildActivity(AuthEntryActivity::class.java, EvtaTiaAuth.passport(RuntimeEnvironment.getApplication(), config))
            .setup().get()
    }

    /** Clicks [row] of the profile and confirms its dialog. */
    private fun change(activity: Activity, row: String) {
        assertTrue(Screen.click(activity, row))
        // The dialog may open only after the click has been processed, so the helper waits until
        // the latest dialog shows before reaching into its window.
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The positive action is found by its test tag inside the dialog's own window, and its
        // OnClick semantics action is invoked directly.
        ComposeHost.node(ShadowDialog.getLatestDialog().window!!.decorView, "YmAlertDialog.actionPositive")!!
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Back from the profile ends the flow with RESULT_OK and the account's uid. */
    private fun endsWithTheAccount(activity: AuthEntryActivity) {
        // A single entry means the change screens have been popped, so back leaves the profile
        // itself.
        assertEquals(1, activity.router.backStack.size)
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u1", shadowOf(activity).resultIntent.getStringExtra("userAccount"))
    }

    @Test
    fun aConfirmedEmailChangeEndsInTheProfileWithTheNewEmailAndResultOk() {
        // Queued in call order: the account, the email-change start, the entered address, the
        // confirmation, then the changed account twice.
        answer(account("ann@mail.example"))
        answer("""{"processId":"ec1"}""")
        answer("""{"process":{"processId":"ec1","type":"ConfirmEmail","email":"new@mail.example","secretLength":4,""" +
            """"expireAt":"2100-01-01T10:00:00Z","nextResendFrom":"2000-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"ec1"}}""")
        answer(account("new@mail.example"))
        answer(account("new@mail.example"))
        val activity = start()

        shows(activity, "ann@mail.example")
        change(activity, "ann@mail.example")
        until { activity.router.current is AuthRoute.EmailEnter }
        type(activity, "new@mail.example")
        assertTrue(Screen.click(activity, "Continue"))
        until { activity.router.current is AuthRoute.EmailConfirm }
        type(activity, "1234")
        assertTrue(Screen.click(activity, "Continue"))

        until { activity.router.current is AuthRoute.PassportProfile }
        shows(activity, "new@mail.example")
        endsWithTheAccount(activity)
        // Index 3 is the confirmation and index 4 the profile read after it; the first three are
        // taken only to reach them.
        val requests = List(5) { server.takeRequest() }
        assertEquals("/api/email-change/ec1/confirm-email", requests[3].url.encodedPath)
        assertEquals("Bearer token-1", requests[3].headers["Authorization"])
        assertEquals("/api/account", requests[4].url.encodedPath)
    }

    @Test
    fun aChangedPasswordEndsInTheProfileWithResultOk() {
        answer("""{"uid":"u1","email":{"title":"ann@mail.example","modifiable":true},"password":{"modifiable":true}}""")
        answer("""{"processId":"pc1"}""")
        answer("""{"process":{"processId":"pc1"}}""")
        answer(account("ann@mail.example"))
        answer(account("ann@mail.example"))
        val activity = start()

        shows(activity, "Change password")
        change(activity, "Change password")
        until { activity.router.current is AuthRoute.PasswordCreate }
        // The password screen has two SetText fields, the password and its repeat, so each is
        // filled by its index.
        typeInto(activity, 0, "Abcdefg1")
        typeInto(activity, 1, "Abcdefg1")
        assertTrue(Screen.click(activity, "Save"))

        until { activity.router.current is AuthRoute.PassportProfile }
        endsWithTheAccount(activity)
        assertEquals(
            listOf("/api/account", "/api/password-change", "/api/password-change/pc1/set-password", "/api/account", "/api/account"),
            List(5) { server.takeRequest().url.encodedPath }
        )
    }

    /** Types [text] into the screen's text field number [index]. */
    private fun typeInto(activity: Activity, index: Int, text: String) {
        fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { all(it) }
        // Finds each Compose root in the view tree: a view that is RootForTest gives its unmerged
        // root node, a ViewGroup recurses into its children, and any other view gives none.
        fun roots(v: View): List<SemanticsNode> = (v as? RootForTest)?.let { listOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
        // Fields are counted depth first across all roots; an index past the last field throws.
        roots(activity.window.decorView).flatMap { all(it) }.filter { SemanticsActions.SetText in it.config }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        until { true }
    }
}
