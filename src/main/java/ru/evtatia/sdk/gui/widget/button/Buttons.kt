package ru.evtatia.sdk.gui.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.gui.R

/** Colours for the enabled and the disabled state. */
private fun Context.states(@ColorRes enabled: Int, @ColorRes disabled: Int) = ColorStateList(
    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
    intArrayOf(ContextCompat.getColor(this, disabled), ContextCompat.getColor(this, enabled))
)

/** The main action: filled with the accent colour. */
open class PrimaryButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        supportBackgroundTintList = context.states(R.color.gui_primary_button, R.color.gui_primary_button_disabled)
        setTextColor(ContextCompat.getColor(context, R.color.gui_on_primary))
    }
}

/** A second action: filled with a light colour. */
open class SecondaryButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        supportBackgroundTintList = context.states(R.color.gui_secondary_button, R.color.gui_primary_button_disabled)
        setTextColor(context.states(R.color.gui_primary_button, R.color.gui_text_secondary))
    }
}

/** A flat action without background whose text greys out when disabled. */
open class FlatButtonDisableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        setTextColor(context.states(R.color.gui_primary_button, R.color.gui_primary_button_disabled))
    }
}

/** A tag: a small filled button, styled by [defStyleAttr] where the theme gives that style. */
open class TagButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        supportBackgroundTintList = context.states(R.color.gui_tag_button, R.color.gui_primary_button_disabled)
        setTextColor(ContextCompat.getColor(context, R.color.gui_text_primary))
    }
}

/** The background [factory] makes, with a ripple on touch. */
internal fun createDrawable(context: Context, factory: (Context) -> android.graphics.drawable.Drawable) =
    android.graphics.drawable.RippleDrawable(
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gui_ripple)), factory(context), null
    )
