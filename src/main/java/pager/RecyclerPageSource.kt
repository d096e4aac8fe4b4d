/*
 * Adapts a RecyclerView driven by a LinearLayoutManager to PageSource, turning raw scroll events
 * into page positions. On each scroll it finds an attached child near the center line, measures
 * how far that child has moved past the spot a centered child would occupy, and reports that
 * fraction as the page offset. Child size is cached from the first measured child, so pages are
 * treated as sharing one size.
 */
package pager

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView

class RecyclerPageSource(private val recyclerView: RecyclerView) : PageSource {
    override val count: Int
        get() = layoutManager.itemCount

    private var listener: PageListener? = null

    /**
     * The cast throws ClassCastException at construction if the RecyclerView has no
     * LinearLayoutManager.
     */
    private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                listener?.onPageScrollStateChanged(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val view = findCenterView()?: return
                val position = recyclerView.getChildAdapterPosition(view)
                val offset = if (layoutManager.orientation == HORIZONTAL)
                    // centerX is where the left edge of a centered child would be: with a 1080 px
                    // list and 900 px pages it is 90, so a child at x = -360 gives offset 450 and
                    // offsetPercent 0.5.
                    centerX() - view.x
                else
                    centerY() - view.y
                val size = if (layoutManager.orientation == HORIZONTAL)
                    view.measuredWidth
                else
                    view.measuredHeight
                val offsetPercent = offset / size
                // A zero size makes the division infinite or NaN, which fails this range check, as
                // does a negative offset.
                if (offsetPercent !in 0.0..1.0 || position >= count)
                    return

                // Rounds at one half: the 0.5 example above reports the next page, while 0.49
                // keeps the current one.
                val pagePosition = roundPosition(position, offsetPercent)
                listener?.onPageScrolled(pagePosition, offsetPercent)
                // Selection is reported on every scroll event, not only when the page changes.
                listener?.onPageSelected(pagePosition)
            }
        })
    }

    override fun setListener(listener: PageListener) {
        this.listener = listener
    }

    override fun scrollToPage(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    private fun findCenterView(): View? {
        if (count == 0)
            return null
        var result: View? = null
        var position = Int.MAX_VALUE

        for (it in 0 until recyclerView.childCount) {
            // A missing child slot aborts the search and reports no center view.
            val view = layoutManager.getChildAt(it) ?: return null

            if (layoutManager.orientation == HORIZONTAL) {
                val start = view.x
                if (start + view.measuredWidth < position && start + view.measuredWidth >= centerX()) {
                    position = start.toInt()
                    result = view
                }
            } else {
                val start = view.y
                if (start + view.measuredHeight < position && start + view.measuredHeight >= centerY()) {
                    position = start.toInt()
                    result = view
                }
            }
        }
        return result
    }

    private fun roundPosition(position: Int, offsetPercent: Float) =
        if (offsetPercent >= 0.5) position + 1 else position

    private var cachedWidth = 0
    private fun getCachedWidth() : Int {
        // Zero means not yet measured; once a nonzero width is found it is kept for the life of
        // this object.
        if (cachedWidth == 0) {
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                if (child.measuredWidth != 0) {
                    cachedWidth = child.measuredWidth
                    break
                }
            }
        }

        return cachedWidth
    }

    private var cachedHeight = 0
    private fun getCachedHeight() : Int {
        if (cachedHeight == 0) {
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                if (child.measuredHeight != 0) {
                    cachedHeight = child.measuredHeight
                    break
                }
            }
        }

        return cachedHeight
    }

    private fun centerY() = (recyclerView.measuredHeight - getCachedHeight()) / 2

    private fun centerX() = (recyclerView.measuredWidth - getCachedWidth()) / 2
}
