/*
 * Composes a YmAlertDialog under YooTheme, takes the latest dialog Robolectric tracked and reads
 * texts from its window's view tree. The texts are expected in the order title, message, negative,
 * positive. Invoking the semantics click action of the node tagged for the positive button must
 * record the positive callback and then the dismiss callback, with no negative callback.
 */
package ui.dialogs

import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class YmAlertDialogTest {
    @Test
    fun showsTextsAndRunsButtonThenDismiss() {
        val calls = mutableListOf<String>()
        ComposeHost.show {
            YooTheme {
                YmAlertDialog(
                    title = "Log out?",
                    message = "You will need to sign in again",
                    positiveText = "Log out",
                    negativeText = "Cancel",
                    isPositiveEnabled = true,
                    onPositiveClick = { calls += "positive" },
                    onNegativeClick = { calls += "negative" },
                    onDismissRequest = { calls += "dismiss" },
                )
            }
        }
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView

        assertEquals(listOf("Log out?", "You will need to sign in again", "Cancel", "Log out"), Screen.texts(root))
        val positive = ComposeHost.node(root, "YmAlertDialog.actionPositive")!!
        // Invoking the OnClick action runs the click handler directly, without dispatching touch
        // events.
        positive.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf("positive", "dismiss"), calls)
    }
}
