package ru.evtatia.sdk.auth.ui.compose

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import java.time.Duration

/**
 * The button reads the wall clock to know whether the time is up: the deadlines lie far enough from
 * now that the test's own run time does not matter.
 */
@RunWith(RobolectricTestRunner::class)
class ResendTimerButtonTest {

    private fun isDisabled(activity: Activity, text: String): Boolean {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val root = activity.window.decorView.findViewWithRootForTest()
        return SemanticsProperties.Disabled in find(root.semanticsOwner.unmergedRootSemanticsNode)!!.config
    }

    private fun View.findViewWithRootForTest(): RootForTest =
        this as? RootForTest ?: (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).findViewWithRootForTest() }.getOrNull() } }

    /** Cleared at the end of a test, so that no countdown runs on into the next test. */
    private val shown = mutableStateOf(true)

    private fun show(availableFrom: OffsetDateTime, onClick: () -> Unit) = ComposeHost.show {
        YooTheme {
            if (shown.value) ResendTimerButton(
                modifier = Modifier,
                titleResId = AuthStrings.waitConfirmationCancel,
                formatResId = AuthStrings.waitConfirmationMessage,
                availableFrom = availableFrom,
                enabled = true,
                onClick = onClick
            )
        }
    }

    @Test
    fun countsDownWhileTheResendIsNotYetAllowed() {
        val activity = show(OffsetDateTime.now().plusMinutes(10)) {}
        val first = Screen.texts(activity).single()
        assertTrue(first, Regex("Try again in (10:00|09:5\\d)").matches(first))
        assertTrue(isDisabled(activity, first))

        shown.value = false
        ComposeHost.idle()
        // The countdowns left behind run out, so none of them ticks into the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
    }

    @Test
    fun offersTheResendOnceTheTimeIsUp() {
        var clicks = 0
        val activity = show(OffsetDateTime.now().minusSeconds(1)) { clicks++ }
        assertEquals(listOf("OK"), Screen.texts(activity))
        assertFalse(isDisabled(activity, "OK"))
        Screen.click(activity, "OK")
        assertEquals(1, clicks)
    }
}
