package ru.evtatia.sdk.auth.ui.compose

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import java.time.Duration

/** threetenbp is instrumented, so its clock is Robolectric's and the test never waits for real time. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.threeten.bp"])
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

    @Test
    fun countsDownThenOffersTheResend() {
        var clicks = 0
        val availableFrom = OffsetDateTime.now().plusSeconds(5)
        val activity = ComposeHost.show {
            YooTheme {
                ResendTimerButton(
                    modifier = Modifier,
                    titleResId = AuthStrings.waitConfirmationCancel,
                    formatResId = AuthStrings.waitConfirmationMessage,
                    availableFrom = availableFrom,
                    enabled = true,
                    onClick = { clicks++ }
                )
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf("Try again in 00:03"), Screen.texts(activity))
        assertTrue(isDisabled(activity, "Try again in 00:03"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("OK"), Screen.texts(activity))
        assertFalse(isDisabled(activity, "OK"))
        Screen.click(activity, "OK")
        assertEquals(1, clicks)
    }
}
