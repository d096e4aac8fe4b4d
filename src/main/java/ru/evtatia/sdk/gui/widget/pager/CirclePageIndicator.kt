/*
 * Draws one dot per page of a ViewPager2 in a row centred across the view. setViewPager wraps the
 * pager in a page source and registers this view as its listener. From then on, each selected page
 * is stored in currentPage and triggers a redraw. Before setViewPager, the count is 0 and nothing
 * is drawn.
 */
package ru.evtatia.sdk.gui.widget.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import pager.PageListener
import pager.PageSource
import pager.ViewPager2PageSource
import ru.evtatia.sdk.gui.gui.R

/**
 * One dot per page of a pager, the dot of the selected page in the accent colour.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), PageListener {

    /**
     * Stays null until setViewPager, which onDraw treats as zero pages.
     */
    private var source: PageSource? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = resources.getDimension(R.dimen.gui_indicator_radius)
    /**
     * This is the distance between the centres of neighbouring dots, not the gap between their
     * edges.
     */
    private val spacing = resources.getDimension(R.dimen.gui_indicator_spacing)

    var currentPage = 0
        private set

    fun setViewPager(viewPager: ViewPager2) {
        source = ViewPager2PageSource(viewPager).also { it.setListener(this) }
        // Reads the pager's current item so the right dot is highlighted before any selection
        // event arrives.
        currentPage = viewPager.currentItem
        invalidate()
    }

    /**
     * Scroll state and offsets are ignored, so the highlight jumps only when a page is selected.
     */
    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onPageScrolled(position: Int, positionOffset: Float) = Unit

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val count = source?.count ?: 0
        // The centres of the first and last dots are spacing*(count-1) apart, and start centres
        // that span. For width 100, spacing 20 and 3 pages, start is 30 and the dots sit at 30, 50
        // and 70.
        val start = (width - spacing * (count - 1)) / 2
        for (page in 0 until count) {
            // The colour is resolved again for each dot on every draw, so only the dot at
            // currentPage is drawn in the selected colour.
            paint.color = ContextCompat.getColor(
                context, if (page == currentPage) R.color.gui_indicator_selected else R.color.gui_indicator
            )
            canvas.drawCircle(start + page * spacing, height / 2f, radius, paint)
        }
    }
}
