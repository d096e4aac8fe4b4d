/*
 * Drives TextInputView through semantics actions found by its test tags. Text and error live in
 * mutableStateOf holders that the test owns. onTextChange writes back into them, and the next idle
 * recomposes the view with the new values.
 */
package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class TextInputViewTest {
    @Test
    fun editsTextAndShowsErrorInsteadOfSupportingText() {
        val text = mutableStateOf("")
        val error = mutableStateOf<String?>(null)
        val activity = ComposeHost.show {
            YooTheme {
                TextInputView(
                    text = text.value,
                    onTextChange = { text.value = it },
                    label = "Email",
                    supportingText = "We will send a code",
                    errorText = error.value,
                )
            }
        }
        assertTrue(Screen.texts(activity).containsAll(listOf("Email", "We will send a code")))

        val field = ComposeHost.node(activity.window.decorView, "TextInputView.field")!!
        // SetText goes through onTextChange, so text.value changes only if the view passes the
        // edit on.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("a@b"))
        // The error is set before the same idle as the text edit, so a single recomposition picks
        // up both.
        error.value = "Wrong email"
        ComposeHost.idle()

        assertEquals("a@b", text.value)
        val shown = Screen.texts(activity)
        assertTrue(shown.contains("Wrong email"))
        // While an error shows, the supporting text must be gone, not shown next to it.
        assertFalse(shown.contains("We will send a code"))
    }

    @Test
    fun clearIconShowsOnlyForFocusedTextAndClearsIt() {
        val text = mutableStateOf("a@b")
        val activity = ComposeHost.show {
            YooTheme { TextInputView(text = text.value, onTextChange = { text.value = it }, label = "Email") }
        }
        val root = activity.window.decorView
        // Without focus the action node is missing altogether, not just hidden, so node returns
        // null.
        assertNull(ComposeHost.node(root, "TextInputView.action"))

        // Focus has to be requested and the looper drained before the action node exists to be
        // clicked.
        ComposeHost.node(root, "TextInputView.field")!!.config[SemanticsActions.RequestFocus].action!!.invoke()
        ComposeHost.idle()
        ComposeHost.click(root, "TextInputView.action")
        // Clearing passes an empty string through onTextChange.
        assertEquals("", text.value)
    }
}
