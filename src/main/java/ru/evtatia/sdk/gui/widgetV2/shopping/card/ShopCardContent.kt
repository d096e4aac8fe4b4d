/*
 * Square shopping card whose centre shows either a tinted icon or a plain image. The init block
 * inflates the layout, applies the background colors, then reads styled attributes. The icon type
 * is read first because setIconType creates and attaches iconImageView, which the icon setter
 * writes to. Setting a non-null icon hides the image view, and setting a non-null image hides the
 * icon view, so the last non-null assignment wins. backroundColor, when non-null, paints the root
 * layout behind both.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import extensions.applyColor
import extensions.getDrawableAttr
import extensions.getThemeColor
import extensions.hide
import extensions.show
import app.resources.ColorResources
import app.resources.Dimens
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.ThemeColors
import app.resources.ViewIds
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorPrimaryView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorView

class ShopCardContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShoppingCardBaseSmall(context, attrs, defStyleAttr) {

    /**
     * Only setIconType assigns this: the VECTOR ordinal gives the vector view, any other type the
     * primary one.
     */
    private lateinit var iconImageView: AbstractIconImageView

    var backroundColor: Int? = null
        set(value) {
            field = value
            // A null value stores null but leaves the current root background unchanged.
            if (value != null) rootLayout.setBackgroundColor(value)
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            // A non-null icon shows the icon and hides the image. A null icon hides only the icon
            // view, so an image shown earlier stays visible.
            value?.let {
                iconImageView.image = it
                imageImageView.hide()
                iconImageView.show()
            } ?: iconImageView.hide()
        }

    var image: Drawable? = null
        set(value) {
            field = value
            // This mirrors icon: a null image hides only the image view.
            value?.let {
                imageImageView.setImageDrawable(it)
                iconImageView.hide()
                imageImageView.show()
            } ?: imageImageView.hide()
        }

    private val rootLayout: ConstraintLayout
        get() = findViewById(ViewIds.rootLayout)
    private val imageImageView: ImageView
        get() = findViewById(ViewIds.imageView)

    init {
        inflate(context, LayoutResources.shopCardContent, this)
        setCardBackgroundColor(context.getThemeColor(ThemeColors.cardBackground))
        applyColor(ContextCompat.getColor(context, ColorResources.backgroundTint))

        val ta = context.theme.obtainStyledAttributes(
            attrs, ResourceIds.shoppingCardStyleable, defStyleAttr, 0
        )

        applyAttributes(ta)
        ta.recycle()
    }

    private fun applyAttributes(a: TypedArray) {
        // Absent attributes give icon type 0 and null drawables, and a null drawable just hides
        // its view.
        setIconType(a.getInt(ResourceIds.iconTypeAttr, 0))
        icon = a.getDrawableAttr(context, ResourceIds.iconAttr)
        image = a.getDrawableAttr(context, ResourceIds.imageAttr)
    }

    fun setIconType(iconType: Int) {
        // The old icon view is removed before its replacement is created. The drawable is not
        // copied to the new view, so icon must be set again after a type change to show anything.
        if (::iconImageView.isInitialized) rootLayout.removeView(iconImageView)
        if (iconType != ShoppingCardSmallIconViewType.VECTOR.ordinal) {
            iconImageView = IconVectorPrimaryView(context)
            // Only the primary variant gets this fixed tint; the vector variant is left untinted
            // here.
            iconImageView.setImageTintColor(ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.iconTint)))
        } else {
            iconImageView = IconVectorView(context)
        }


        // Each call replaces the icon view in rootLayout. iconImageView then points at the newest one.
        rootLayout.addView(iconImageView)

        val horizontalMargin = context.resources.getDimensionPixelSize(Dimens.iconMarginHorizontal)
        val verticalMargin = context.resources.getDimensionPixelSize(Dimens.iconMarginVertical)
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(horizontalMargin, verticalMargin,
                horizontalMargin, verticalMargin)
        }
        // Both axes match the parent. The horizontal dimension becomes the left and right margins,
        // and the vertical one becomes the top and bottom margins.
        iconImageView.layoutParams = layoutParams
        iconImageView.requestLayout()
    }


    // Height follows width so the card stays square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
