/*
 * Scroll listener that reports a position to the owner's listener once a scroll settles to idle.
 * It uses the owner's targetPosition when one is set, and otherwise the adapter position of the
 * view that findVisibleView picks.
 */
package spay.payment

import androidx.recyclerview.widget.RecyclerView

internal class ScrollStateListener(private val owner: ScrollOwner) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        with(owner) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                listener?.run {
                    if (isScrolling) {
                        // -1 means no target, so the visible view's position is used instead, and
                        // nothing is reported when that position is -1.
                        if (targetPosition != -1) {
                            onProgress(targetPosition)
                        } else {
                            attachedRecyclerView!!.run {
                                layoutManager?.let { findVisibleView(it, false) }?.run {
                                    val position = attachedRecyclerView!!.getChildAdapterPosition(this)
                                    if (position != -1) {
                                        listener!!.onProgress(position)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Updated only after the check, so the idle branch sees whether the previous state was
            // scrolling.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
        }
    }

}
