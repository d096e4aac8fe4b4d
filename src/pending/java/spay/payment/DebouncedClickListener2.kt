/*
 * Forwards an item click to the adapter's onItemClick callback unless it comes too soon after the
 * time stored in the LongRef. Listeners that share one LongRef share one window.
 */
package spay.payment

import android.os.SystemClock
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * Click listener с защитой от быстрых повторных нажатий
 */
class DebouncedClickListener2(
    private val lastClickTime: Ref.LongRef,
    private val callbackHolder: HintHelperAdapter,
    private val item: HintHelperItem,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        val currentTime = SystemClock.elapsedRealtime()
        // A click within 400 ms is dropped without moving the stored time: after a click at 1000,
        // one at 1300 is ignored.
        if (currentTime - lastClickTime.element < 400) return
        lastClickTime.element = SystemClock.elapsedRealtime()
        (callbackHolder.onItemClick as (HintHelperItem) -> Unit).invoke(item)
    }
}
