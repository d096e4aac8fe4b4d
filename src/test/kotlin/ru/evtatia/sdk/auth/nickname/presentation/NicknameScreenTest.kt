/*
 * Renders NicknameScreen in YooTheme through ComposeHost and drives it through its semantics tree.
 * The change callback records each edit and writes it back into the Compose state, so the field
 * shows what the test typed, and the submit callback counts clicks. The tests check the shown
 * texts, that a typed name reaches the callback, that Save calls back once, that Save starts
 * disabled and that an edit of 101 characters is dropped while one of 100 passes.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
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
class NicknameScreenTest {

    /**
     * Backed by mutableStateOf so that writing it from the change callback recomposes the screen
     * with the new nickname.
     */
    private var state by mutableStateOf(NicknameUiState.Content(isProgress = false))
    private val changes = mutableListOf<String>()
    private var submits = 0

    private fun show() = ComposeHost.show {
        YooTheme {
            NicknameScreen(state, Channel(), "How should we call you?", {
                changes += it
                state = state.copy(nickname = it)
            }, { submits++ }, {})
        }
    }

    private fun type(activity: android.app.Activity, text: String) {
        val input = ComposeHost.node(activity.window.decorView, "NicknameScreenTestTags.nicknameInput")!!
        // Walks the tagged node's subtree one level at a time, because the node that accepts
        // SetText may be a descendant of the tagged node; the walk ends when a level has no
        // children.
        val field = generateSequence(listOf(input)) { level -> level.flatMap { it.children }.ifEmpty { null } }
            .flatten().first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ComposeHost.idle()
    }

    @Test
    fun takesANameAndSavesIt() {
        val activity = show()
        assertTrue(Screen.texts(activity).containsAll(listOf("How should we call you?", "Save")))

        type(activity, "John")
        assertEquals(listOf("John"), changes)
        ComposeHost.click(activity.window.decorView, "Save")
        assertEquals(1, submits)
    }

    @Test
    fun dropsAnEditLongerThanAHundredCharactersAndCannotSaveAnEmptyName() {
        val activity = show()
        val save = ComposeHost.node(activity.window.decorView, "NicknameScreenTestTags.submitButton")!!
        assertTrue(SemanticsProperties.Disabled in save.config)

        type(activity, "x".repeat(101))
        // The edit of 101 characters never reaches the change callback, so nothing is recorded.
        assertTrue(changes.isEmpty())
        type(activity, "x".repeat(100))
        assertEquals(listOf("x".repeat(100)), changes)
    }
}
