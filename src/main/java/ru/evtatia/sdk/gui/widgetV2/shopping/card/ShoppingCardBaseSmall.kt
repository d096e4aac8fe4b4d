package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.util.AttributeSet
import app.resources.Dimens
import ru.evtatia.sdk.gui.widget.BaseCardView

/** The base of the small shopping cards: a flat card with rounded corners. */
open class ShoppingCardBaseSmall @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {
    init {
        cardElevation = 0f
        radius = context.resources.getDimension(Dimens.cardRadius)
    }
}

/** Icon kinds of a small card, in the order of the iconType attribute's values. */
enum class ShoppingCardSmallIconViewType {
    PRIMARY, VECTOR
}
