/*
 * Checks that ClickableHtmlText shows only an anchor's text, without markup. It also checks that a
 * tap on that text hands the anchor's href to onUrlClick, sending real touch events to the decor
 * view.
 */
package ru.evtatia.sdk.guiCompose.views.text

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class HtmlTextTest {
    @Test
    fun showsPlainTextAndHandsTappedLinkToCaller() {
        val opened = mutableListOf<String>()
        val activity = ComposeHost.show {
            YooTheme {
                ClickableHtmlText(
                    modifier = Modifier.testTag("html"),
                    text = "<a href=\"https://example.org/terms\">Terms of use</a>",
                    style = YooTheme.typography.body,
                    onUrlClick = { opened += it },
                )
            }
        }
        assertEquals(listOf("Terms of use"), Screen.texts(activity))

        val root = activity.window.decorView
        // boundsInWindow is in window coordinates, which are the decor view's touch coordinates.
        val bounds = ComposeHost.node(root, "html")!!.boundsInWindow
        // Four pixels in from the left edge at mid height lands on the first characters of the
        // link, which starts the line.
        val x = bounds.left + 4f
        val y = bounds.center.y
        val down = SystemClock.uptimeMillis()
        // Down and then up 50 ms later at the same point make a tap, not a long press. Both events
        // share the same downTime as the gesture start.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        ComposeHost.idle()
        // The href is passed on as is, not the shown text.
        assertEquals(listOf("https://example.org/terms"), opened)
    }
}
