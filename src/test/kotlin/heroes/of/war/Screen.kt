/*
 * Reads and clicks the screen the way the tests need. A depth-first walk covers the visible view
 * tree: it takes TextView text, the tag-stripped data of a WebView and the text of each Compose
 * host's unmerged semantics tree. click walks in the same order, stops at the first match and
 * falls back to the latest showing dialog. outline prints the same tree indented for a failure
 * message. page is shared by the WebView handling of texts and click.
 */
package heroes.of.war

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user would read on the screen: TextViews of the view tree and the text of Compose semantics nodes. */
object Screen {
    @JvmStatic
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    @JvmStatic
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun semantics(node: SemanticsNode) {
            // Text is a list of strings, and each entry is added on its own.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach { semantics(it) }
        }
        fun walk(v: View) {
            // A view that is not visible hides its whole subtree, since the walk returns before
            // the children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            // Splitting on tags keeps the text between them: "<p>Hi</p><b>x</b>" gives "Hi" and
            // "x" once the blank pieces are dropped.
            if (v is WebView) out += page(v).split(Regex("<[^>]*>")).map { it.trim() }.filter { it.isNotEmpty() }
            // The unmerged tree keeps the texts inside a merged clickable as separate entries.
            if (v is RootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Clicks what shows [text] (a View, or a Compose node with a click action). Returns false if nothing matched. */
    @JvmStatic
    fun click(activity: Activity, text: String): Boolean {
        fun composeClick(node: SemanticsNode, clickable: SemanticsNode?): Boolean {
            // c is the nearest node with a click action on the path from the root; it is passed
            // down, so text inside a button fires the button.
            val c = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
            val shown = node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            // The result is whatever the click action returns, and false when it returns nothing.
            if (shown && c != null) return c.config[SemanticsActions.OnClick].action?.invoke() == true
            return node.children.any { composeClick(it, c) }
        }
        fun walk(v: View): Boolean {
            if (v.visibility != View.VISIBLE) return false
            if (v is TextView && v.text.toString() == text) {
                var target: View? = v
                // Climbs to the first clickable ancestor; if none exists, the TextView itself is
                // clicked.
                while (target != null && !target.isClickable) target = target.parent as? View
                return (target ?: v).performClick()
            }
            if (v is WebView) {
                // a tap on a link of the page that shows the text: the page's client gets its address
                val link = Regex("<a[^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").findAll(page(v)).firstOrNull { it.groupValues[2].trim() == text }
                // The result is true once the page's client has been handed the address.
                if (link != null) return shadowOf(v).webViewClient?.shouldOverrideUrlLoading(v, link.groupValues[1]) != null
            }
            if (v is RootForTest && composeClick(v.semanticsOwner.unmergedRootSemanticsNode, null)) return true
            return v is ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) }
        }
        // The activity's window is walked first; a dialog is searched only if it is still showing.
        return walk(activity.window.decorView) || ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { walk(it.window!!.decorView) } == true
    }

    /** The page that a WebView was last given (as data), or "". */
    private fun page(view: WebView): String =
        shadowOf(view).lastLoadDataWithBaseURL?.data ?: shadowOf(view).lastLoadData?.data ?: ""

    /** An indented outline of the view tree, for humans. */
    @JvmStatic
    fun outline(activity: Activity): String {
        val sb = StringBuilder()
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            // Ids that have no resource entry make getResourceEntryName throw, and runCatching
            // turns that into no name.
            val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            sb.append("  ".repeat(depth)).append(v.javaClass.simpleName)
            if (id != null) sb.append(" #").append(id)
            if (v is TextView && v.text.isNotEmpty()) sb.append(" \"").append(v.text).append('"')
            sb.append('\n')
            // A Compose host's texts are listed one level deeper, under the host's own line.
            if (v is RootForTest) texts(v).forEach { sb.append("  ".repeat(depth + 1)).append("[compose] \"").append(it).append("\"\n") }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(activity.window.decorView, 0)
        return sb.toString()
    }
}
