package ru.evtatia.sdk.auth.passport

import android.app.Activity
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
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

/** Part A12: a confirmed email change ends back in the profile, which hands the changed account back. */
@RunWith(RobolectricTestRunner::class)
class EmailChangeEndTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    private fun answer(body: String) = server.enqueue(MockResponse.Builder().body(body).build())

    private fun account(email: String) = """{"uid":"u1","email":{"title":"$email","modifiable":true}}"""

    private fun shows(activity: Activity, text: String) = until { text in Screen.texts(activity) }

    @Test
    fun aConfirmedEmailChangeEndsInTheProfileWithTheNewEmailAndResultOk() {
        answer(account("ann@mail.example"))
        answer("""{"processId":"ec1"}""")
        answer("""{"process":{"processId":"ec1","type":"ConfirmEmail","email":"new@mail.example","secretLength":4,""" +
            """"expireAt":"2100-01-01T10:00:00Z","nextResendFrom":"2000-01-01T10:00:00Z"}}""")
        answer("""{"process":{"processId":"ec1"}}""")
        answer(account("new@mail.example"))
        answer(account("new@mail.example"))
        val config = Config(Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1")
        val activity = Robolectric.buildActivity(
            AuthEntryActivity::class.java, EvtaTiaAuth.passport(RuntimeEnvironment.getApplication(), config)
        ).setup().get()

        shows(activity, "ann@mail.example")
        assertTrue(Screen.click(activity, "ann@mail.example"))
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        ComposeHost.node(ShadowDialog.getLatestDialog().window!!.decorView, "YmAlertDialog.actionPositive")!!
            .config[SemanticsActions.OnClick].action!!.invoke()
        until { activity.router.current is AuthRoute.EmailEnter }
        type(activity, "new@mail.example")
        assertTrue(Screen.click(activity, "Continue"))
        until { activity.router.current is AuthRoute.EmailConfirm }
        type(activity, "1234")
        assertTrue(Screen.click(activity, "Continue"))

        until { activity.router.current is AuthRoute.PassportProfile }
        shows(activity, "new@mail.example")
        assertEquals(1, activity.router.backStack.size)
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u1", shadowOf(activity).resultIntent.getStringExtra("userAccount"))
        val requests = List(5) { server.takeRequest() }
        assertEquals("/api/email-change/ec1/confirm-email", requests[3].url.encodedPath)
        assertEquals("Bearer token-1", requests[3].headers["Authorization"])
        assertEquals("/api/account", requests[4].url.encodedPath)
    }
}
