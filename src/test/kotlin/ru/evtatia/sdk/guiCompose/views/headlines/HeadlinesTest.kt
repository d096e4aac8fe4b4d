/*
 * Checks the texts of the headline composables in order, and that clicking an action or link text
 * reaches its onClick.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class HeadlinesTest {
    @Test
    fun headlineShowsItsTextAndAction() {
        var clicks = 0
        val activity = ComposeHost.show {
            YooTheme { HeadlinePrimaryActionView(text = "Cards", action = "All", onClick = { clicks++ }) }
        }
        assertEquals(listOf("Cards", "All"), Screen.texts(activity))
        // Screen.click is expected to report true; draining the looper afterwards lets the
        // callback run before the count is read.
        assertTrue(Screen.click(activity, "All"))
        ComposeHost.idle()
        assertEquals(1, clicks)
    }

    @Test
    fun emptyActionIsLeftOutAndLinkTextIsTheClick() {
        var links = 0
        val activity = ComposeHost.show {
            YooTheme {
                // An empty action string adds no text at all, so only History and More appear.
                HeadlineSecondaryActionLargeView(text = "History", action = "")
                HeadlinePrimaryLinkLargeView(text = "More", onClick = { links++ })
            }
        }
        assertEquals(listOf("History", "More"), Screen.texts(activity))
        assertTrue(Screen.click(activity, "More"))
        ComposeHost.idle()
        assertEquals(1, links)
    }
}
