/*
 * Adapts a ViewPager2 to PageSource by forwarding its page change callbacks unchanged to one
 * listener, dropping only the pixel offset.
 */
package pager

import androidx.viewpager2.widget.ViewPager2

class ViewPager2PageSource(private val viewPager: ViewPager2) : PageSource {
    override val count: Int
        get() = viewPager.adapter?.itemCount ?: 0

    private var listener: PageListener? = null

    init {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                listener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                listener?.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                listener?.onPageSelected(position)
            }
        })
    }

    /**
     * Only one listener is kept: events before this call are dropped and a later call replaces the
     * previous listener.
     */
    override fun setListener(listener: PageListener) {
        this.listener = listener
    }

    override fun scrollToPage(position: Int) {
        viewPager.currentItem = position
    }
}
