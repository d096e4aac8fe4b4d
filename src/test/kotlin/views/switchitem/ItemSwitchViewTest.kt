/*
 * Composes ItemSwitchHtmlView over a checked state that its onClick flips, clicks the node tagged
 * "ItemSwitch.root" twice and records the state before and after each click. When the row is
 * enabled, the tests expect the record false, true, false. When it is disabled, they expect false
 * throughout. The row's only text is its title.
 */
package views.switchitem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class ItemSwitchViewTest {
    /** Shows the item over a checked state that its click toggles, taps the row twice, and returns what was seen. */
    private fun taps(enabled: Boolean): List<Boolean> {
        // Delegating to mutableStateOf makes the composition read the state, so each flip
        // recomposes the row with the new value.
        var checked by mutableStateOf(false)
        val activity = ComposeHost.show {
            YooTheme { ItemSwitchHtmlView(title = "Offers", checked = checked, enabled = enabled, onClick = { checked = !checked }) }
        }
        assertEquals(listOf("Offers"), Screen.texts(activity))
        val seen = mutableListOf(checked)
        repeat(2) {
            ComposeHost.click(activity.window.decorView, "ItemSwitch.root")
            seen += checked
        }
        return seen
    }

    @Test
    fun tapOnTheRowTogglesTheSwitch() {
        assertEquals(listOf(false, true, false), taps(enabled = true))
    }

    @Test
    fun disabledRowKeepsTheSwitch() {
        assertEquals(listOf(false, false, false), taps(enabled = false))
    }
}
