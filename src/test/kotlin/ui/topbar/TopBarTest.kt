/*
 * Composes TopBarDefault in YooTheme and checks that its title is among the screen's texts. It
 * then invokes the click action of the node tagged "TopBar.navigation" and expects onClick to have
 * run exactly once.
 */
package ui.topbar

import androidx.compose.ui.semantics.SemanticsActions
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class TopBarTest {
    @Test
    fun showsTitleAndGoesBack() {
        var backs = 0
        val activity = ComposeHost.show { YooTheme { TopBarDefault(title = "Sign in", onClick = { backs++ }) } }

        assertTrue(Screen.texts(activity).contains("Sign in"))
        val back = ComposeHost.node(activity.window.decorView, "TopBar.navigation")!!
        back.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, backs)
    }
}
