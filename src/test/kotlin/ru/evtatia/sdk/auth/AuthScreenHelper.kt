package ru.evtatia.sdk.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import heroes.of.war.Screen
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives an auth screen in a test: typing, buttons' state, texts of dialogs and sheets, waiting for the server. */
object AuthScreenHelper {

    /** Runs the main looper until [done] holds: server answers come back from OkHttp's threads. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Texts of every window: the activity's, dialogs' and sheets'. */
    fun windowTexts() = WindowManagerGlobal.getInstance().windowViews.flatMap { Screen.texts(it) }

    private fun nodes(activity: Activity): Sequence<SemanticsNode> {
        val root = generateSequence(listOf<View>(activity.window.decorView)) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<RootForTest>().first()
        return generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten()
    }

    /** Types [text] into the screen's first text field. */
    fun type(activity: Activity, text: String) {
        nodes(activity).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the clickable element that shows [text] takes clicks. */
    fun isEnabled(activity: Activity, text: String): Boolean {
        val node = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val clickable = generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
        return SemanticsProperties.Disabled !in clickable.config
    }
}
