/*
 * Builds a small square shopping card that shows either a tinted or plain vector icon or a full
 * image, plus a title. The init block inflates the layout into this view, sets the card background
 * and ripple colours, then reads styled attributes. applyAttributes creates the icon view before
 * it assigns icon and image, because the icon setter uses the lateinit iconImageView. The icon and
 * image setters each hide the other view when given a drawable, and hide only their own view when
 * given null.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import extensions.getDimen
import extensions.getDrawable
import extensions.hide
import extensions.resolveColor
import extensions.setRippleColor
import extensions.show
import delegates.TextDelegate
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ColorResources
import app.resources.Dimens
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.ThemeColors
import app.resources.ViewIds
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorPrimaryView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorView

class ShoppingCardSmall @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShoppingCardBaseSmall(context, attrs, defStyleAttr) {


    /**
     * Looked up with findViewById on every access rather than cached; it only works after the
     * layout is inflated in init.
     */
    private val imageImageView: ImageView get() = findViewById(ViewIds.image)
    /**
     * Assigned in createIconView, which init reaches through applyAttributes before any icon is
     * set.
     */
    private lateinit var iconImageView: AbstractIconImageView
    private val root: ConstraintLayout get() = findViewById(ViewIds.root)
    private val titleTextView: TextView get() = findViewById(ViewIds.title)

    var title: CharSequence? by TextDelegate { titleTextView }

    /**
     * A non-null icon replaces a visible image. A null icon hides the icon view without showing
     * the image view again.
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                iconImageView.image = value
                imageImageView.hide()
                iconImageView.show()
            } else {
                iconImageView.hide()
            }

        }

    /**
     * Mirrors the icon setter. When both are given, whichever is set last stays visible.
     */
    var image: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                imageImageView.setImageDrawable(value)
                iconImageView.hide()
                imageImageView.show()
            } else {
                imageImageView.hide()
            }
        }

    init {
        View.inflate(context, LayoutResources.shoppingCardSmall, this)
        setCardBackgroundColor(context.resolveColor(ThemeColors.cardBackground))
        setRippleColor(ContextCompat.getColor(context, ColorResources.ripple))

        // The TypedArray is recycled right after use, so nothing may keep a reference to it past
        // applyAttributes.
        val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.shoppingCardSmall, defStyleAttr, 0)
        applyAttributes(a)
        a.recycle()
    }

    private fun createIconView(value: Int) {
        // The raw integer attribute is compared with enum ordinals, so the attribute values must
        // stay in the same order as ShoppingCardSmallIconViewType.
        if (value == ShoppingCardSmallIconViewType.PRIMARY.ordinal) {
            iconImageView = IconVectorPrimaryView(this.context)
            iconImageView.setImageTintColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, ColorResources.iconTint
                    )
                )
            )
        } else if (value == ShoppingCardSmallIconViewType.VECTOR.ordinal) {
            iconImageView = IconVectorView(this.context)
        }
        // The view is added to root first and then given square params of iconSize, with
        // iconMargin on all four sides and pinned to root's start and top corner.
        root.addView(iconImageView)
        val params = ConstraintLayout.LayoutParams(
            getDimen(Dimens.iconSize),
            getDimen(Dimens.iconSize)
        )
        val itemPadding = getDimen(Dimens.iconMargin)
        params.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
        params.startToStart = root.id
        params.topToTop = root.id
        iconImageView.layoutParams = params
        iconImageView.requestLayout()
    }

    private fun applyAttributes(a: TypedArray) {

        // 0 is the fallback type when the attribute is absent.
        createIconView(a.getInt(ResourceIds.shoppingCardSmallIconType, 0))

        title = a.getString(ResourceIds.shoppingCardSmallTitle)

        // The icon is applied before the image, so a card styled with both ends up showing the
        // image.
        icon = a.getDrawable(context, ResourceIds.shoppingCardSmallIcon)

        image = a.getDrawable(context, ResourceIds.shoppingCardSmallImage)
    }

    // Height is measured from the width spec, so the card stays square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
