package spay.payment

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Shows the keyboard for [view] after a short delay.
 */
fun View.showDelayedKeyboard(view: View) {
    // Posted to the main looper, so the keyboard opens on the UI thread after 100 ms.
    Handler(Looper.getMainLooper()).postDelayed({
        KeyboardUtils.showKeyboard(context, view)
    }, 100)
}
