package ru.evtatia.sdk.auth.qrAuth.navigation

import android.app.Activity
import androidx.work.Configuration
import heroes.of.war.Screen
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.signInApi.SignInApiImpl
import ru.evtatia.sdk.signInApi.SignInSdkConfig

/**
 * The QR sign-in flow against a local account API: what signs in is shown, accepting confirms it
 * on the server and the flow ends with RESULT_OK; a refusal by the server's rules shows the failure
 * screen and queues the decline of the process.
 */
@RunWith(RobolectricTestRunner::class)
class QrAuthNavHostTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    private fun start(): Activity {
        server.start()
        val host = server.url("/").toString()
        val config = Config(Config.Origin.WALLET, accessToken = "tok", apiHost = host)
        val component = QrAuthComponent(SignInApiImpl(SignInSdkConfig(host, "tok")), "tok")
        return ComposeHost.show {
            QrAuthNavHost(component, config, "p-1", ErrorMessageMapper(RuntimeEnvironment.getApplication()))
        }
    }

    private fun waitFor(activity: Activity, text: String) {
        repeat(200) {
            ComposeHost.idle()
            if (text in Screen.texts(activity)) return
            Thread.sleep(20)
        }
        throw AssertionError("'$text' not shown: ${Screen.texts(activity)}")
    }

    private fun waitFinished(activity: Activity) {
        repeat(100) { if (!activity.isFinishing) { ComposeHost.idle(); Thread.sleep(20) } }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptingConfirmsTheSignInOnTheServer() {
        server.enqueue(MockResponse.Builder().body("""{"ipAddress":"10.0.0.2","application":"TV app","geolocation":"Moscow"}""").build())
        server.enqueue(MockResponse.Builder().body("{}").build())
        val activity = start()

        waitFor(activity, "Signing in: TV app, Moscow, 10.0.0.2")
        val check = server.takeRequest()
        assertEquals("/api/yooid/v1/signin-qr/check", check.url.encodedPath)
        assertEquals("Bearer tok", check.headers["Authorization"])
        assertEquals("""{"signinQrProcessId":"p-1"}""", check.body?.utf8())

        ComposeHost.click(activity.window.decorView, "Allow")
        waitFor(activity, "Signed in")
        assertEquals("/api/yooid/v1/signin-qr/accept", server.takeRequest().url.encodedPath)

        ComposeHost.click(activity.window.decorView, "Done")
        waitFinished(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusalByTheRulesShowsTheFailureAndDeclinesTheProcess() {
        val app = RuntimeEnvironment.getApplication()
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        server.enqueue(MockResponse.Builder().body("""{"ipAddress":"10.0.0.2"}""").build())
        server.enqueue(MockResponse.Builder().code(400).body("""{"error":{"rule":"forbidden"}}""").build())
        val activity = start()

        waitFor(activity, "Signing in: 10.0.0.2")
        ComposeHost.click(activity.window.decorView, "Allow")
        waitFor(activity, "This sign-in is not allowed")

        val queued = WorkManager.getInstance(app)
            .getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get()
        assertEquals(1, queued.size)

        ComposeHost.click(activity.window.decorView, "Scan again")
        waitFinished(activity)
        assertEquals(200, shadowOf(activity).resultCode)
    }
}
