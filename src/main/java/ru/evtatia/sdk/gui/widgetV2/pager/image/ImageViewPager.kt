/*
 * Card that holds a ViewPager2, a circle page indicator and a bookmark icon. All three are looked
 * up by id in the layout that init inflates. Assigning adapter gives it to the pager and then
 * binds the indicator to that pager, so the indicator follows the adapter's pages. The bookmark
 * icon's enabled flag serves as the bookmarked state. isBookmarkEnabled sets that flag along with
 * a matching content description, and a click on the icon layout passes the current state to
 * bookmarkListener.
 */
package ru.evtatia.sdk.gui.widgetV2.pager.image

import adapter.PagerAdapter2
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import extensions.getThemeColor
import extensions.setVisible
import app.resources.Dimens
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ThemeColors
import app.resources.ViewIds
import ru.evtatia.sdk.gui.widget.BaseCardView
import ru.evtatia.sdk.gui.widget.pager.CirclePageIndicator
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorSmallView

class ImageViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseCardView(context, attrs, defStyleAttr) {

    init {
        applyCardStyle()
        inflate(context, LayoutResources.imageViewPager, this)
        // This must run after inflate, because viewPager is a findViewById lookup that finds the
        // view only once the layout is attached. It keeps up to two pages on each side of the
        // current one alive.
        viewPager.offscreenPageLimit = 2
    }

    private fun applyCardStyle() {
        // Card colors and sizes
        setCardBackgroundColor(context.getThemeColor(ThemeColors.cardBackground))
        cardElevation = 0f
        radius = context.resources.getDimension(Dimens.cardRadius)
    }

    var adapter: PagerAdapter2?
        get() = null
        set(value) {
            viewPager.adapter = value
            // The indicator is bound only after the adapter is in place, so it attaches to a pager
            // that already has its new adapter.
            pageIndicator.setViewPager(viewPager)
        }

    var bookmarkListener: ((Boolean) -> Unit)? = null
        set(value) {
            bookmarkIconLayout.setOnClickListener {
                // The null check uses the listener captured when the setter ran, but the call goes
                // through the property. The argument is the bookmark state at click time, and
                // nothing here flips that state.
                value?.let { bookmarkListener?.invoke(isBookmarkEnabled) }
            }
            field = value
        }

    var isBookmarkEnabled: Boolean
        get() = bookmarkIconView.isEnabled
        set(value) {
            if (value) {
                bookmarkIconView.contentDescription = context.getString(StringResources.bookmarkOn)
            } else {
                bookmarkIconView.contentDescription = context.getString(StringResources.bookmarkOff)
            }
            bookmarkIconView.isEnabled = value
        }

    fun setPagerIndicatorVisible(isVisible: Boolean) {
        pageIndicator.setVisible(isVisible)
    }

    private val bookmarkIconLayout: View
        get() = this.findViewById(ViewIds.bookmarkIconLayout)

    private val bookmarkIconView: IconVectorSmallView
        get() = this.findViewById(ViewIds.bookmarkIcon)

    private val pageIndicator: CirclePageIndicator
        get() = this.findViewById(ViewIds.pageIndicator)

    private val viewPager: ViewPager2
        get() = this.findViewById(ViewIds.viewPager)
}
