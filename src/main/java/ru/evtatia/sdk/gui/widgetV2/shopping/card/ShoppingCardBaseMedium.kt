/*
 * Base for medium shopping cards: a flat card with the medium corner radius whose height is
 * derived from its width. It also offers a visibility toggle for the bookmark container, which is
 * found by id in the layout a subclass inflates.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import extensions.setVisible
import app.resources.Dimens
import app.resources.ViewIds
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ru.evtatia.sdk.gui.widget.BaseCardView

open class ShoppingCardBaseMedium @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseCardView(context, attrs, defStyleAttr) {

    init {
        this.cardElevation = 0f
        this.radius = context.resources.getDimension(Dimens.cardRadiusMedium)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is the width times the ratio, truncated, using the width spec's mode. For
        // example, a width of 200 px gives a height of 344 px.
        val heightSpec =
        MeasureSpec.makeMeasureSpec((width * RATIO_MEDIUM_CARD_HEIGHT).toInt(), MeasureSpec.getMode(widthMeasureSpec))
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun setBookmarkVisible(value: Boolean) {
        bookmarkLayout.setVisible(value)
    }

    val bookmarkLayout: FrameLayout
        get() = findViewById(ViewIds.bookmarkLayout)

    companion object {
        private const val RATIO_MEDIUM_CARD_HEIGHT = 1.72
    }
}
