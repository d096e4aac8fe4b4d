/*
 * Shows a bonus count next to an icon, grouping the digits of the count into blocks of three. A
 * value that formats to emptyValue hides the icon. In init the layout is inflated into the view
 * itself, and then the attributes are read in the order emptyValue, icon, value, so the value
 * logic compares against the configured emptyValue. The child views are looked up by id on every
 * access rather than cached.
 */
package ru.evtatia.sdk.gui.widget.chip

import app.resources.DrawableResources
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.ViewIds
import utils.AttributeUtils
import utils.ViewVisibility

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import java.math.BigDecimal

internal class BonusesView(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
): ConstraintLayout(context, attrs, defStyle) {

    var emptyValue: String? = null

    private val bonusesCountText: AppCompatTextView
        get() = findViewById(ViewIds.bonusesCount)
    private val bonusesIconView: ImageView
        get() = findViewById(ViewIds.bonusesIcon)

    /**
     * Icon for the chip. Null hides the whole view.
     */
    var icon: Drawable? = AppCompatResources.getDrawable(context, DrawableResources.bonusesIcon)
        set(value) {
            field = value
            if(value != null) {
                bonusesIconView.setImageDrawable(value)
            } else {
                ViewVisibility.hide(this)
            }
        }

    /**
     * Value for the chip (if it equals [emptyValue] the icon is hidden).
     */
    var value: String? = null
        set(newValue) {
            field = newValue
            // A value already equal to emptyValue is shown as is; anything else goes through
            // formatValue, so "0" or a blank string becomes emptyValue.
            val ignoreValue = newValue == emptyValue
            val formatedValue = if (ignoreValue) newValue else formatValue(newValue)
            // If emptyValue is null, a null or blank value also matches here and hides the icon.
            if (formatedValue == emptyValue) {
                ViewVisibility.hide(bonusesIconView)
            } else {
                ViewVisibility.show(bonusesIconView)
            }
            // A null result leaves the previous text in place.
            formatedValue?.let {
                bonusesCountText.text = formatedValue
            }
        }

    init {
        View.inflate(context, LayoutResources.bonusesView, this)
        val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.BonusesView, defStyle, 0)
        readAttributes(a)
        a.recycle()
    }

    private fun readAttributes(a: TypedArray) {
        // This is read first so that the value attribute below is formatted and compared against
        // it.
        a.getString(ResourceIds.BonusesView_emptyValue)?.let { emptyValue = it }
        AttributeUtils.getDrawableAttribute(a, this.context, ResourceIds.BonusesView_icon)?.let {drawable ->
            icon = drawable
        }
        a.getString(ResourceIds.BonusesView_value)?.let { text ->
            val formatedValue = formatValue(text)
            value = text
            if (formatedValue == emptyValue) {
                ViewVisibility.hide(bonusesIconView)
            } else {
                ViewVisibility.show(bonusesIconView)
            }
        }
    }

    // groups digits by three from the right, separated by spaces
    fun formatValue(value: String?): String? {
        return when {
            value.isNullOrBlank() ||
                    value == BigDecimal.ZERO.toString() -> emptyValue
            // Example: "1234567" reversed is "7654321", chunked into "765", "432" and "1", joined
            // as "765 432 1", and reversed back to "1 234 567".
            value.length > 3 -> value.reversed().chunked(3).joinToString(" ").reversed()
            else -> value
        }
    }
}
