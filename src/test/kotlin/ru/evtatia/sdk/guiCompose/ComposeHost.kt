/*
 * Gives tests a small Compose harness on Robolectric. show builds and resumes a ComponentActivity,
 * sets the content and drains the main looper, so the first composition is done when it returns.
 * node and click walk a view hierarchy depth-first and search the unmerged semantics tree of each
 * Compose root they meet. click runs the found node's OnClick action and drains the looper again,
 * so state changes have recomposed before the caller asserts.
 */
package ru.evtatia.sdk.guiCompose

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test host: shows composable content in an activity and finds its semantics nodes by test tag. */
object ComposeHost {
    fun show(content: @Composable () -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        return activity
    }

    /**
     * Runs only tasks already due on the main looper and does not move the clock; delayed work
     * needs idleFor instead.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first node tagged tag, searching roots in child order, or null; callers that add
     * !! fail there on a miss.
     */
    fun node(root: View, tag: String): SemanticsNode? {
        fun find(v: View): SemanticsNode? {
            // The return inside let stops at the first root with a match; otherwise the search
            // goes on into child views.
            if (v is RootForTest) find(v.semanticsOwner.unmergedRootSemanticsNode, tag)?.let { return it }
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(root)
    }

    /** Clicks the node tagged [tag], or the nearest clickable node around the text [tag]. */
    fun click(root: View, tag: String) {
        // around carries the nearest clickable ancestor down the tree. For example, a button's
        // label text OK has no OnClick itself, but the button node above it does, so that node is
        // returned.
        fun clickable(node: SemanticsNode, around: SemanticsNode?): SemanticsNode? {
            val c = if (SemanticsActions.OnClick in node.config) node else around
            val hit = node.config.getOrNull(SemanticsProperties.TestTag) == tag ||
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == tag } == true
            // Children are tried in order and the first non-null result wins. A hit with no
            // clickable node at or above it returns null, so the search moves on to the next
            // sibling.
            return if (hit) c else node.children.firstNotNullOfOrNull { clickable(it, c) }
        }
        fun walk(v: View): SemanticsNode? =
            (v as? RootForTest)?.let { clickable(it.semanticsOwner.unmergedRootSemanticsNode, null) }
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        // If no match with a clickable node is found anywhere, walk returns null and this line
        // throws a NullPointerException.
        walk(root)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Unlike click, this matches on test tag only, never on text.
     */
    private fun find(node: SemanticsNode, tag: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.TestTag) == tag) node
        else node.children.firstNotNullOfOrNull { find(it, tag) }
}
