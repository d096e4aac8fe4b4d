/*
 * Shows a PopupDialog with list content inside YooTheme and records the name of each callback in
 * calls, in the order they fire. The dialog draws in its own window, so the test reads and clicks
 * through the latest dialog's decor view.
 */
package ru.evtatia.sdk.guiCompose.views.dialogs

import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class PopupDialogTest {
    @Test
    fun showsContentAndOnlyCloseButtonsDismiss() {
        val calls = mutableListOf<String>()
        ComposeHost.show {
            YooTheme {
                PopupDialog(
                    content = PopupContent.ListContent(
                        content = listOf(PopupContent.ListItem("Fast"), PopupContent.ListItem("Safe")),
                        title = "Why us",
                        description = "Two reasons",
                        actionText = "Go",
                        hideText = "Later",
                    ),
                    onDismissRequest = { calls += "dismiss" },
                    onActionClick = { calls += "action" },
                    onHideClick = { calls += "hide" },
                    onCancelClick = { calls += "cancel" },
                )
            }
        }
        // The activity's decor view would not contain the dialog's nodes; window!! fails if the
        // dialog has no window.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(Screen.texts(root).containsAll(listOf("Later", "Why us", "Two reasons", "Fast", "Safe", "Go")))

        // The close icon is expected to call onCancelClick and then onDismissRequest. The hide
        // text calls onHideClick and then onDismissRequest. The action calls only onActionClick,
        // with no dismiss.
        ComposeHost.click(root, "PopupDialog.actionClose")
        // Matched by text, so ComposeHost.click uses the nearest clickable node around Later.
        ComposeHost.click(root, "Later")
        ComposeHost.click(root, "Go")
        assertEquals(listOf("cancel", "dismiss", "hide", "dismiss", "action"), calls)
    }
}
