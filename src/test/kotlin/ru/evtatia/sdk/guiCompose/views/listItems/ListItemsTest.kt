/*
 * Checks the list item composables: the order of their texts, that a click on an item's text
 * reaches onClick, and when an item carries the Disabled semantics key. Tags added through
 * modifier let the test find each item's node.
 */
package ru.evtatia.sdk.guiCompose.views.listItems

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.action.ItemValueActionLargeView
import ru.evtatia.sdk.guiCompose.views.listItems.detail.ItemValueDetailLargeView
import ru.evtatia.sdk.guiCompose.views.listItems.tag.ItemValueTagView

@RunWith(RobolectricTestRunner::class)
class ListItemsTest {
    @Test
    fun largeItemShowsTitleSubtitleAndCallsBackOnClick() {
        var clicks = 0
        val activity = ComposeHost.show {
            YooTheme { ItemValueActionLargeView(title = "Card", subtitle = "Visa 1234", leftValue = "V", onClick = { clicks++ }) }
        }
        // leftValue comes first, ahead of title and subtitle.
        assertEquals(listOf("V", "Card", "Visa 1234"), Screen.texts(activity))
        // Clicking the title text reaches the item's onClick.
        assertTrue(Screen.click(activity, "Card"))
        ComposeHost.idle()
        assertEquals(1, clicks)
    }

    @Test
    fun itemIsClickableOnlyWhenEnabledWithAHandler() {
        val activity = ComposeHost.show {
            YooTheme {
                // The first item sets neither enabled nor onClick and must not be disabled. The
                // second is disabled by enabled false, and the third by an explicit null onClick.
                ItemValueActionLargeView(title = "On", subtitle = "a", modifier = Modifier.testTag("on"))
                ItemValueActionLargeView(title = "Off", subtitle = "b", enabled = false, modifier = Modifier.testTag("off"))
                ItemValueActionLargeView(title = "None", subtitle = "c", onClick = null, modifier = Modifier.testTag("none"))
            }
        }
        val root = activity.window.decorView
        // The Disabled key is present only on disabled nodes, so membership in the config is the
        // test; node!! fails if a tag is not found.
        fun disabled(tag: String) = SemanticsProperties.Disabled in ComposeHost.node(root, tag)!!.config
        assertEquals(listOf(false, true, true), listOf("on", "off", "none").map(::disabled))
    }

    @Test
    fun rightElementsShowTheirValues() {
        val activity = ComposeHost.show {
            YooTheme {
                ItemValueDetailLargeView(title = "Sum", subtitle = "today", value = "100", subvalue = "RUB")
                ItemValueTagView(title = "Status", value = "new")
            }
        }
        // Texts follow composition order: each item's left texts first, then its right values.
        assertEquals(listOf("Sum", "today", "100", "RUB", "Status", "new"), Screen.texts(activity))
    }
}
