/*
 * Composes PrimaryButtonView with its enabled flag read from a mutable state, clicks it by its
 * text and counts one callback. It then turns the state off and, after ComposeHost.idle(), expects
 * the node tagged "pay" to carry the Disabled semantics property.
 */
package views.buttons

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class ButtonsTest {
    @Test
    fun primaryButtonCallsBackAndShowsDisabledState() {
        var clicks = 0
        val enabled = mutableStateOf(true)
        val activity = ComposeHost.show {
            YooTheme {
                PrimaryButtonView(text = "Pay", modifier = Modifier.testTag("pay"), enabled = enabled.value, onClick = { clicks++ })
            }
        }
        assertTrue(Screen.click(activity, "Pay"))
        assertEquals(1, clicks)

        // The composition read enabled.value, so this write schedules a recomposition with enabled
        // false.
        enabled.value = false
        ComposeHost.idle()
        val button = ComposeHost.node(activity.window.decorView, "pay")!!
        assertTrue(SemanticsProperties.Disabled in button.config)
    }
}
