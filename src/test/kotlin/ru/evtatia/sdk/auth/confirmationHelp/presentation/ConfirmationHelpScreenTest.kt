/*
 * Renders ConfirmationHelpScreen with a Content state and checks what it shows. With
 * isActionVisible true, the title, the description and a "Contact support" action wired to
 * onHelpClick appear. With it false, the action is absent. The notices channel is new and nothing
 * is ever sent to it.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import heroes.of.war.Screen
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@RunWith(RobolectricTestRunner::class)
class ConfirmationHelpScreenTest {

    @Test
    fun showsTheHelpAndItsActionAsksForSupport() {
        // Counts onHelpClick calls, so the test can check that one click gives exactly one call.
        var helps = 0
        val activity = ComposeHost.show {
            YooTheme {
                ConfirmationHelpScreen(
                    state = ConfirmationHelpUiState.Content("No code?", "Check the number", isActionVisible = true),
                    notices = Channel<Notice>(),
                    onHelpClick = { helps++ },
                    onBack = {}
                )
            }
        }
        val texts = Screen.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("No code?", "Check the number", "Contact support")))

        ComposeHost.click(activity.window.decorView, "Contact support")
        assertEquals(1, helps)
    }

    @Test
    fun hidesTheActionWhenItIsNotAvailable() {
        val activity = ComposeHost.show {
            YooTheme {
                // The positional arguments are notices, onHelpClick and onBack.
                ConfirmationHelpScreen(
                    ConfirmationHelpUiState.Content("No code?", "Check the number", isActionVisible = false),
                    Channel(), {}, {}
                )
            }
        }
        assertTrue(Screen.texts(activity).none { it == "Contact support" })
    }
}
