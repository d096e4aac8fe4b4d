/*
 * Checks the sign-in failure screen composed with its factory's view model: it shows the message
 * it is given, its contact sheet starts a dial or email intent for the given phone and address,
 * and Close calls the close callback. The sheet opens in a separate window, so window searches
 * every window view for the newest one holding a text.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.auth.finishing.failure.impl.AuthFinishingFailureViewModelFactory
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class AuthFinishingFailureControllerTest {

    /**
     * Counts calls of the screen's close callback.
     */
    private var closed = 0

    /**
     * The view model is created inside the composable lambda; the phone, email and message strings
     * are what the tests look for on screen and in the intents.
     */
    private fun show() = ComposeHost.show {
        @Suppress("UNCHECKED_CAST")
        val viewModel = AuthFinishingFailureViewModelFactory().create(RuntimeViewModel::class.java)
            as RuntimeViewModel<AuthFinishingFailure.State, AuthFinishingFailure.Action, AuthFinishingFailure.Effect>
        YooTheme {
            AuthFinishingFailureController(viewModel, "+78000000000", "help@mail.example", "The account is blocked") { closed++ }
        }
    }

    /**
     * Takes the last window holding a text that contains text, or null when none does.
     */
    private fun window(text: String): View? = WindowManagerGlobal.getInstance().windowViews.lastOrNull { v -> Screen.texts(v).any { text in it } }

    @Test
    fun showsTheFailureAndDialsSupportFromTheContactsSheet() {
        val activity = show()
        assertTrue(Screen.texts(activity).containsAll(listOf("Could not sign in", "The account is blocked")))

        ComposeHost.click(activity.window.decorView, "Contact support")
        val sheet = window("Call +7 800")
        // The message lists every window's texts, so a failing run shows what the sheet held.
        assertTrue(WindowManagerGlobal.getInstance().windowViews.flatMap { Screen.texts(it) }.toString(), sheet != null)
        // Clicks the first text starting with Call, the phone entry.
        ComposeHost.click(sheet!!, Screen.texts(sheet).first { it.startsWith("Call ") })

        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The plus sign of the number appears percent-encoded as %2B in the tel URI.
        assertEquals("tel:%2B78000000000", dial.data.toString())
    }

    @Test
    fun writesToTheSupportEmailAndClosesTheFlowOnConfirm() {
        val activity = show()
        ComposeHost.click(activity.window.decorView, "Contact support")
        ComposeHost.click(window("Write an email")!!, "Write an email")
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The scheme-specific part is the address, possibly followed by a ?, which is removed
        // before comparing.
        assertEquals("help@mail.example", mail.data.schemeSpecificPart.removeSuffix("?"))

        // Close is on the main screen; one click must call the callback exactly once.
        ComposeHost.click(activity.window.decorView, "Close")
        assertEquals(1, closed)
    }
}
