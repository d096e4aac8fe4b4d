/*
 * Drives the QR sign-in activity end to end. Each test starts a MockWebServer, builds the launch
 * intent through EvtaTiaAuth.qrAuth pointed at that server, then polls the Compose screen until an
 * expected text or state appears. Responses are queued before start, and the server hands them out
 * in request order: first the check answer, then the accept answer. A denial is checked in two
 * steps: first the activity result, then the decline request that WorkManager sends later.
 */
package ru.evtatia.sdk.auth.qrAuth

import android.app.Activity
import androidx.work.Configuration
import androidx.work.WorkManager
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.guiCompose.ComposeHost
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * A scanned QR code's sign-in, opened the way a host application opens it (EvtaTiaAuth.qrAuth),
 * against a local sign-in API: the request is shown, then allowed or denied.
 */
@RunWith(RobolectricTestRunner::class)
class QrAuthActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    /**
     * Starts the server, so call it once per test. The server URL serves as apiHost, and "qr-7" is
     * the process id that every request body must carry.
     */
    private fun start(): Activity {
        server.start()
        val config = Config(Config.Origin.WALLET, accessToken = "tok", apiHost = server.url("/").toString())
        val intent = EvtaTiaAuth.qrAuth(RuntimeEnvironment.getApplication(), config, "qr-7")
        return Robolectric.buildActivity(QrAuthActivity::class.java, intent).setup().get()
    }

    /**
     * Polls up to 250 times about 20 ms apart (roughly five seconds plus idling time), letting
     * Compose settle before each check. On timeout the error lists the screen's texts, which shows
     * where the flow stopped.
     */
    private fun until(activity: Activity, done: () -> Boolean) {
        repeat(250) {
            ComposeHost.idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached; the screen shows ${Screen.texts(activity)}")
    }

    @Test
    fun theRequestIsShownAndAllowed() {
        server.enqueue(MockResponse.Builder().body("""{"ipAddress":"10.0.0.9","application":"TV app"}""").build())
        server.enqueue(MockResponse.Builder().body("{}").build())
        val activity = start()

        until(activity) { "Signing in: TV app, 10.0.0.9" in Screen.texts(activity) }
        // takeRequest returns requests in the order received, so this is the check call made when
        // the screen opened.
        assertEquals("""{"signinQrProcessId":"qr-7"}""", server.takeRequest().body?.utf8())
        assertTrue(Screen.click(activity, "Allow"))
        until(activity) { "Signed in" in Screen.texts(activity) }
        assertEquals("/api/yooid/v1/signin-qr/accept", server.takeRequest().url.encodedPath)

        assertTrue(Screen.click(activity, "Done"))
        until(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aCheckAnswerWithAFieldTheAppDoesNotKnowIsStillShown() {
        // The extra "risk" field must not break parsing: the same text as in the first test is
        // expected.
        server.enqueue(MockResponse.Builder().body("""{"ipAddress":"10.0.0.9","application":"TV app","risk":"low"}""").build())
        val activity = start()

        until(activity) { "Signing in: TV app, 10.0.0.9" in Screen.texts(activity) }
    }

    @Test
    fun aDeniedRequestIsDeclinedOnTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // Runs each task on the calling thread, so queued work executes as soon as WorkManager
        // dispatches it.
        val now = Executor { it.run() }
        // WorkManager is set up before the activity starts, because a denial enqueues work.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).setExecutor(now).build())
        // With no application field, the shown text holds only the IP address.
        server.enqueue(MockResponse.Builder().body("""{"ipAddress":"10.0.0.9"}""").build())
        server.enqueue(MockResponse.Builder().body("{}").build())
        val activity = start()

        until(activity) { "Signing in: 10.0.0.9" in Screen.texts(activity) }
        // Discards the check request so that the next request taken is the decline.
        server.takeRequest()
        assertTrue(Screen.click(activity, "Deny"))
        until(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // The decline is queued work: it reaches the server once WorkManager runs it.
        var decline: mockwebserver3.RecordedRequest? = null
        // Each pass waits at most 20 ms for a request and also idles Compose. The loop ends once a
        // request arrives.
        until(activity) { decline = server.takeRequest(20, TimeUnit.MILLISECONDS); decline != null }
        assertEquals("/api/yooid/v1/signin-qr/decline", decline!!.url.encodedPath)
        assertEquals("""{"signinQrProcessId":"qr-7"}""", decline!!.body?.utf8())
    }
}
