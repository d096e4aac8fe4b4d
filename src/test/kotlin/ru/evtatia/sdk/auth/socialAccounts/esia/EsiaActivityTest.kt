/*
 * Drives EsiaActivity through its launch and return. Started with OAuth parameters and a Config as
 * extras, it opens the sign-in page with ACTION_VIEW and waits for the redirect to come back as a
 * new intent. The redirect Uri becomes the activity's OK result. A return to the activity without
 * a redirect shows an "Open again" button instead. Each step is followed by settle, so Compose and
 * the main looper catch up.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.guiCompose.ComposeHost
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EsiaActivityTest {
    private val parameters = EsiaOauthCodeParameters("client", "secret", "openid fullname", "2026.01.01", "st",
        "app://esia", "code", "online")

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so
     * tests can pause, resume and deliver new intents.
     */
    private fun start() = Robolectric.buildActivity(EsiaActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EsiaActivity::class.java)
            .putExtra("ru.evtatia.sdk.auth.esiaOauthCodeParameters", parameters)
            .putExtra("config", Config(Config.Origin.WALLET))).setup()

    /**
     * Idles Compose, advances the main looper by 500 ms, then idles Compose again for the work
     * that advance triggered.
     */
    private fun settle() {
        ComposeHost.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        ComposeHost.idle()
    }

    @Test
    fun opensTheSignInPageAndHandsTheRedirectBack() {
        val controller = start()
        val activity = controller.get()
        settle()

        // nextStartedActivity removes the intent it returns, so each started activity can be read
        // only once.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("esia.gosuslugi.ru", page.data!!.host)
        assertEquals("client", page.data!!.getQueryParameter("client_id"))
        assertEquals("openid fullname", page.data!!.getQueryParameter("scope"))

        // The state "st" matches the one in the parameters.
        val redirect = Uri.parse("app://esia?code=42&state=st")
        controller.newIntent(Intent(Intent.ACTION_VIEW, redirect))
        settle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(redirect, shadowOf(activity).resultIntent.data)
    }

    @Test
    fun aRedirectDeliveredWhilePausedIsNotFollowedByAnEmptyReturn() {
        val controller = start()
        val activity = controller.get()
        settle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        val redirect = Uri.parse("app://esia?code=42&state=st")
        // The redirect arrives while the activity is paused, before it resumes.
        controller.pause()
        controller.newIntent(Intent(Intent.ACTION_VIEW, redirect))
        controller.resume()
        settle()

        assertEquals(redirect, shadowOf(activity).resultIntent.data)
        assertFalse(Screen.texts(activity).toString(),
            "Open again" in Screen.texts(activity))
    }

    @Test
    fun aReturnWithoutRedirectOffersToOpenThePageAgain() {
        val controller = start()
        val activity = controller.get()
        settle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // Resuming with no new intent is the return without a redirect.
        controller.pause().resume()
        settle()
        ComposeHost.click(activity.window.decorView, "Open again")
        settle()

        assertEquals("esia.gosuslugi.ru", shadowOf(activity).nextStartedActivity.data!!.host)
        // The page opened at start was already taken earlier, so null proves the button opened one
        // page and no more.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
