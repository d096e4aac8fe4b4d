/*
 * Checks that ConfirmCodeInputView keeps only digits, cuts them at codeLength and draws each kept
 * digit as its own text. The code lives in test-owned state that onValueChange writes back to.
 */
package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class ConfirmCodeInputViewTest {
    @Test
    fun keepsDigitsUpToTheCodeLengthOneCellEach() {
        val code = mutableStateOf("")
        val activity = ComposeHost.show {
            YooTheme { ConfirmCodeInputView(code = code.value, codeLength = 4, onValueChange = { code.value = it }) }
        }
        val field = ComposeHost.node(activity.window.decorView, "ConfirmCodeInputView.field")!!
        // Sets text through the semantics action, as typed input would. 1a2 3456 loses the letter
        // and the space, giving 123456, and is then cut to four digits, 1234.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1a2 3456"))
        ComposeHost.idle()

        assertEquals("1234", code.value)
        assertTrue(Screen.texts(activity).containsAll(listOf("1", "2", "3", "4")))
    }
}
