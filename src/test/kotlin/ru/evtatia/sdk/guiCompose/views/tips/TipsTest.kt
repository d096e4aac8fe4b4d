/*
 * Checks the tip composables. A tip's right element must run its own callback, which here hides
 * the tip through Compose state, without also triggering the tip's onClick. An enabled tip must
 * call back when clicked, and a disabled one must carry the Disabled semantics key.
 */
package ru.evtatia.sdk.guiCompose.views.tips

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class TipsTest {
    @Test
    fun tipShowsAndItsRightElementClosesIt() {
        var shown by mutableStateOf(true)
        var opened = 0
        val activity = ComposeHost.show {
            YooTheme {
                // shown is Compose state, so the right element's callback removes the tip on the
                // next recomposition.
                if (shown) TipMarketingDoubleImageView(
                    message = "New offer",
                    rightPainter = painterResource(R.drawable.ic_close_m),
                    onClick = { opened++ },
                    onRightElementClick = { shown = false },
                )
            }
        }
        assertEquals(listOf("New offer"), Screen.texts(activity))
        // Clicked by tag. ComposeHost.click drains the looper, so the removal is already visible
        // to the next check.
        ComposeHost.click(activity.window.decorView, "Tip.rightElement")
        assertEquals(emptyList<String>(), Screen.texts(activity))
        // The right element's click must not also reach the tip's own onClick.
        assertEquals(0, opened)
    }

    @Test
    fun enabledTipCallsBackDisabledOneIsNotClickable() {
        var clicks = 0
        val activity = ComposeHost.show {
            YooTheme {
                TipValueView(message = "Open", value = "1", modifier = Modifier.testTag("open"), onClick = { clicks++ })
                TipValueView(message = "Closed", value = "2", enabled = false, modifier = Modifier.testTag("closed"))
            }
        }
        // In each tip the value text comes before the message.
        assertEquals(listOf("1", "Open", "2", "Closed"), Screen.texts(activity))
        // The return value is not checked here; the click count confirms it.
        Screen.click(activity, "Open")
        ComposeHost.idle()
        assertEquals(1, clicks)
        val root = activity.window.decorView
        fun disabled(tag: String) = SemanticsProperties.Disabled in ComposeHost.node(root, tag)!!.config
        assertEquals(listOf(false, true), listOf("open", "closed").map(::disabled))
    }
}
