/*
 * Runs AuxTokenIssueActivity end to end against a local server. The host, access token, client id
 * and scopes are passed to it as intent extras. setUp queues the two answers the activity loads on
 * start: the application with its scope titles, and the user's account. start() waits until the
 * user's name is shown. The first test queues a third answer for the token request and presses
 * Allow. The second test presses Deny, confirms in a dialog, and expects no further request.
 */
package ru.evtatia.sdk.auth.auxToken

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.WindowManagerGlobal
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
import ru.evtatia.sdk.guiCompose.ComposeHost

@RunWith(RobolectricTestRunner::class)
class AuxTokenIssueActivityTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // The progress indicator animates for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
        // The title and scope titles end up in the "Game asks … — Your name" text checked in the
        // first test.
        server.enqueue(MockResponse.Builder().body("""{"title":"Game","scopes":[{"titles":["Your name"]}]}""").build())
        // start() waits for this display name to appear.
        server.enqueue(MockResponse.Builder().body("""{"uid":"u1","displayName":{"title":"Anna"}}""").build())
    }

    @After
    fun tearDown() = server.close()

    private fun start(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AuxTokenIssueActivity::class.java)
            .putExtra(AuxTokenIssueActivity.EXTRA_API_HOST, server.url("/api/").toString())
            .putExtra(AuxTokenIssueActivity.EXTRA_ACCESS_TOKEN, "tok-1")
            .putExtra(AuxTokenIssueActivity.EXTRA_CLIENT_ID, "app-1")
            .putStringArrayListExtra(AuxTokenIssueActivity.EXTRA_SCOPES, arrayListOf("profile"))
        // setup() takes the activity through create, start and resume, so its loading begins here.
        val activity = Robolectric.buildActivity(AuxTokenIssueActivity::class.java, intent).setup().get()
        settle { "Anna" in Screen.texts(activity) }
        return activity
    }

    /**
     * Polls up to 150 times, 20 ms apart, idling Compose before each check. On timeout it returns
     * silently, so a missed condition only shows up in the assertions that follow.
     */
    private fun settle(until: () -> Boolean) {
        repeat(150) {
            ComposeHost.idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun issuesTheTokenAndHandsItBackOnAccess() {
        server.enqueue(MockResponse.Builder().body("""{"auxToken":"aux-1"}""").build())
        val activity = start()
        // The message argument prints all screen texts if the check fails.
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).any { "Game asks" in it && "— Your name" in it })

        ComposeHost.click(activity.window.decorView, "Allow")
        settle { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The issued token is returned in the result intent under the extra auxToken.
        assertEquals("aux-1", shadowOf(activity).resultIntent.getStringExtra("auxToken"))
        // Requests are checked in order: application info first, then the account call (only its
        // Bearer header), then the token issue with the client id and scopes in its body.
        assertEquals("/api/aux-authorization/applications/app-1", server.takeRequest().url.encodedPath)
        assertEquals("Bearer tok-1", server.takeRequest().headers["Authorization"])
        val issue = server.takeRequest()
        assertEquals("/api/aux-authorization/token", issue.url.encodedPath)
        assertEquals("""{"clientId":"app-1","scopes":["profile"]}""", issue.body?.utf8())
    }

    @Test
    fun aDeniedRequestIsCancelledWithoutAToken() {
        val activity = start()

        ComposeHost.click(activity.window.decorView, "Deny")
        // The confirmation opens in its own window, so the test picks the last window showing
        // "Deny access?" and clicks that window's Deny button, not the screen's.
        val dialog = WindowManagerGlobal.getInstance().windowViews.last { "Deny access?" in Screen.texts(it) }
        ComposeHost.click(dialog, "Deny")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Only the two startup requests reach the server, because denying never asks for a token.
        assertEquals(2, server.requestCount)
    }
}
