/*
 * Shows ExpireDialog for a registration and checks its title, message and button. It then checks
 * that Start again calls the restart callback once and that the dismiss callback removes the
 * dialog.
 */
package ru.evtatia.sdk.auth.ui.compose

import android.view.WindowManagerGlobal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class ExpireDialogTest {

    /**
     * Reads texts from every window, since the dialog is shown in a window of its own.
     */
    private fun windowTexts() = WindowManagerGlobal.getInstance().windowViews.flatMap { Screen.texts(it) }

    @Test
    fun tellsTheExpiredProcessAndRestartsIt() {
        // Compose state, so setting it false from the dismiss callback removes the dialog on the
        // next composition.
        var shown by mutableStateOf(true)
        var restarted = 0
        val mapper = ErrorMessageMapper(RuntimeEnvironment.getApplication())
        ComposeHost.show {
            YooTheme {
                // The restart callback counts calls, and the dismiss callback hides the dialog.
                if (shown) ExpireDialog(mapper, ProcessType.REGISTRATION, { restarted++ }, { shown = false })
            }
        }
        val texts = windowTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Time is up", "The time for registration has run out. Please start again", "Start again"
        )))

        val dialog = WindowManagerGlobal.getInstance().windowViews.first { "Start again" in Screen.texts(it) }
        ComposeHost.click(dialog, "Start again")
        assertEquals(1, restarted)
        // No window shows the button any more, so the dialog is gone.
        assertTrue(windowTexts().none { it == "Start again" })
    }
}
