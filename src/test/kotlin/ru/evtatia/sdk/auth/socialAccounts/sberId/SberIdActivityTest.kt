/*
 * Tests SberIdActivity, which first shows a dialog with the given text. Its Allow button opens the
 * bank's sign-in page, whose redirect, delivered as a new intent, becomes the OK result, while
 * Cancel finishes without starting anything. The dialog lives in its own window, so buttons are
 * found by searching every window for the dialog text.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.WindowManagerGlobal
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.guiCompose.ComposeHost
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SberIdActivityTest {
    /**
     * Passes the return URL, the OAuth parameters and the dialog text under their extra keys. The
     * test later expects the return URL back as redirect_uri.
     */
    private fun start() = Robolectric.buildActivity(SberIdActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SberIdActivity::class.java)
            .putExtra("ru.evtatia.sdk.auth.sberReturnUrl", "app://sber")
            .putExtra("ru.evtatia.sdk.auth.sberOauthCodeParameters", SberOauthCodeParameters("client", "st", "n", "openid"))
            .putExtra("ru.evtatia.sdk.auth.sberOauthDialogText", "Sign in with Sber ID?")).setup()

    private fun settle() {
        ComposeHost.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        ComposeHost.idle()
    }

    private fun dialogButton(text: String) {
        settle()
        // first throws if no window shows the dialog text, so a missing dialog fails here.
        val dialog = WindowManagerGlobal.getInstance().windowViews.first { "Sign in with Sber ID?" in Screen.texts(it) }
        ComposeHost.click(dialog, text)
        settle()
    }

    @Test
    fun allowingOpensTheBankAndHandsItsRedirectBack() {
        val controller = start()
        val activity = controller.get()
        dialogButton("Allow")

        val page = shadowOf(activity).nextStartedActivity
        assertEquals("online.sberbank.ru", page.data!!.host)
        assertEquals("client", page.data!!.getQueryParameter("client_id"))
        assertEquals("app://sber", page.data!!.getQueryParameter("redirect_uri"))

        // Its state "st" is the one given in the parameters.
        val redirect = Uri.parse("app://sber?code=7&state=st")
        controller.newIntent(Intent(Intent.ACTION_VIEW, redirect))
        settle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(redirect, shadowOf(activity).resultIntent.data)
    }

    @Test
    fun refusingAccessFinishesWithoutAResult() {
        val activity = start().get()
        dialogButton("Cancel")

        // Cancel opened no page.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
        // Only checks that the code is not RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
