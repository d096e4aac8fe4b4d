/*
 * Renders OauthFailureScreen in its content state and checks that it shows its title and action
 * texts, and that a click on the action calls the action callback exactly once.
 */
package ru.evtatia.sdk.auth.oauth.failure.presentation

import heroes.of.war.Screen
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class OauthFailureScreenTest {

    @Test
    fun showsTheFailureAndItsActionCallsBack() {
        var actions = 0
        val activity = ComposeHost.show {
            YooTheme { OauthFailureScreen(OauthFailureUiState.Content, Channel(), { actions++ }, {}) }
        }
        val texts = Screen.texts(activity)
        // The message lists every text found, so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.containsAll(listOf("Could not sign in", "Sign in another way")))

        ComposeHost.click(activity.window.decorView, "Sign in another way")
        assertEquals(1, actions)
    }
}
