/*
 * Renders single list-item composables inside YooTheme through ComposeHost, then reads them back
 * with Screen.texts and clicks them with Screen.click or ComposeHost.click. Each test counts its
 * callbacks in local variables, so the assertions show which click reached which handler. The
 * cases are a value-icon item, a large item whose right element has its own click, and a view
 * whose action is disabled.
 */
package app.ui.listitem

import app.ui.listitems.drawItemValueIcon
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import tagitems.ItemImageTagLargeView

@RunWith(RobolectricTestRunner::class)
class ListItemTest {
    @Test
    fun valueIconItemShowsTitleAndCallsBackOnClick() {
        var clicks = 0
        val activity = ComposeHost.show {
            YooTheme { drawItemValueIcon(title = "Support", text = "S", onClick = { clicks++ }) }
        }
        // The expected list also fixes the order: the value "S" is listed before the title, as the
        // semantics tree holds them.
        assertEquals(listOf("S", "Support"), Screen.texts(activity))
        assertTrue(Screen.click(activity, "Support"))
        ComposeHost.idle()
        assertEquals(1, clicks)
    }

    @Test
    fun tagOfALargeItemTakesItsOwnClick() {
        var rows = 0
        var tags = 0
        val activity = ComposeHost.show {
            YooTheme {
                ListItem(
                    contentElement = ListItemTitle.LargeTitle("Google", "linked", ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType.PRIMARY, false),
                    rightElement = ActionItemDefaults.ClickableElement("Unlink"),
                    onClick = { rows++ },
                    onRightClick = { tags++ },
                )
            }
        }
        assertEquals(listOf("Google", "Unlink", "linked"), Screen.texts(activity))
        // The right element is found by this name, not by its text, so the row's own click handler
        // is not the one matched.
        ComposeHost.click(activity.window.decorView, "ListItem.rightElement")
        // Only the tag counter moved, so the right element's click does not also run the row's
        // onClick.
        assertEquals(1 to 0, tags to rows)
        assertTrue(Screen.click(activity, "Google"))
        ComposeHost.idle()
        // A click on the title text goes to the row, and the tag count stays at 1.
        assertEquals(1 to 1, tags to rows)
    }

    @Test
    fun disabledTagTakesNoClick() {
        var tags = 0
        val activity = ComposeHost.show {
            YooTheme { ItemImageTagLargeView(title = "VK", subtitle = "not linked", actionText = "Link", actionEnabled = false) }
        }
        assertEquals(listOf("VK", "Link", "not linked"), Screen.texts(activity))
        // The safe calls give null both when the node has no click action and when no such node
        // exists, so either case passes.
        assertEquals(null, ComposeHost.node(activity.window.decorView, "ListItem.rightElement")
            ?.config?.getOrNull(SemanticsActions.OnClick))
    }
}
