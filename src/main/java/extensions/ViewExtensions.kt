package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StyleableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

/*
 * View helpers of the gui kit.
 */

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() = setVisible(true)

fun View.hide() = setVisible(false)

/** The colour that the theme gives [attr]: a colour value, or a colour resource it points at. */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) value.data
    else ContextCompat.getColor(this, value.resourceId)
}

@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int = getThemeColor(attr)

fun View.getDimen(@DimenRes dimen: Int): Int = resources.getDimensionPixelSize(dimen)

fun View.dimensionPx(@DimenRes dimen: Int): Int = resources.getDimensionPixelSize(dimen)

fun TypedArray.getDrawable(context: Context, @StyleableRes index: Int): Drawable? =
    AttributeUtils.getDrawable(this, context, index)

fun TypedArray.getDrawableAttr(context: Context, @StyleableRes index: Int): Drawable? =
    AttributeUtils.getDrawable(this, context, index)

fun CardView.applyColor(@ColorInt color: Int) = setCardBackgroundColor(color)

/** A touch shows a ripple of [color] over the view. */
fun View.applyRippleColor(@ColorInt color: Int) {
    foreground = RippleDrawable(ColorStateList.valueOf(color), null, ColorDrawable(Color.WHITE))
}

fun View.setRippleColor(@ColorInt color: Int) = applyRippleColor(color)

/** Shows [value], and hides the view while there is nothing to show. */
fun TextView.text(value: CharSequence?) {
    text = value
    setVisible(!value.isNullOrEmpty())
}

object AttributeUtils {
    fun getDrawable(a: TypedArray, context: Context, @StyleableRes index: Int): Drawable? =
        utils.AttributeUtils.getDrawableAttribute(a, context, index)
}
