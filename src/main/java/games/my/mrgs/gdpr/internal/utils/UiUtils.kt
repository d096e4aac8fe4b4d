/*
 * Holds the small view helpers the dialog uses: full-screen mode for a window or a dialog
 * fragment's window, and visibility toggles. On API R and above, full-screen mode works through
 * the insets controller. Below that it falls back to the deprecated system UI flags.
 */
package games.my.mrgs.gdpr.internal.utils

import android.app.DialogFragment
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Window.applyFullScreenMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setDecorFitsSystemWindows(false)
        decorView.windowInsetsController?.let {
            // Status and navigation bars are hidden together; a swipe shows them only briefly.
            it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = fullScreenFlags()
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun DialogFragment.applyFullScreenMode() {
    // Does nothing if the fragment has no dialog or window yet.
    dialog?.window?.applyFullScreenMode()
}

@Suppress("DEPRECATION")
private fun fullScreenFlags() = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN or
        /**
         * IMMERSIVE_STICKY lets bars revealed by a swipe hide again by themselves.
         */
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun View.hide() {
    // Visibility is written only when it differs from the target state.
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}
