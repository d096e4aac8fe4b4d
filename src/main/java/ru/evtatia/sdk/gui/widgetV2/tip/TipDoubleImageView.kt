/*
 * Concrete tip card that puts an icon image view into each of the base's left and right
 * containers. onInit builds them through overridable factories, which return IconImageView by
 * default, and adds them to the containers. The base init runs onInit before readAttributes, so
 * both views exist by the time applyStyleAttributes sets icons and the enabled state.
 */
package ru.evtatia.sdk.gui.widgetV2.tip

import extensions.setVisible
import app.resources.ResourceIds
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconImageView

open class TipDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractTipDoubleImageView(context, attrs, defStyleAttr) {

    /**
     * lateinit because the views are assigned in onInit, which runs inside the superclass
     * constructor rather than from a property initializer here.
     */
    private lateinit var leftImageView: AbstractIconImageView
    private lateinit var rightImageView: AbstractIconImageView

    open fun createLeftImageView(): AbstractIconImageView {
        return IconImageView(context)
    }
    open fun createRightImageView(): AbstractIconImageView {
        return IconImageView(context)
    }

    override fun onInit() {
        super.onInit()
        leftImageView = createLeftImageView()
        rightImageView = createRightImageView()
        leftIconContainer.addView(leftImageView)
        rightIconContainer.addView(rightImageView)
    }

    /**
     * Calls to this method made through the base's attribute reading happen after onInit, so both
     * image views are already assigned.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        leftImageView.isEnabled = enabled
        rightImageView.isEnabled = enabled
    }


    var leftIcon: Drawable?
        get() = leftImageView.image
        set(image) {
            // A null drawable hides the whole container, not just the image. For example, styling
            // only a left icon leaves the right container hidden.
            leftIconContainer.setVisible(image != null)
            leftImageView.image = image
        }

    var rightIcon: Drawable?
        get() = rightImageView.image
        set(image) {
            rightIconContainer.setVisible(image != null)
            rightImageView.image = image
        }

    /**
     * Icons are set before super so that the base then applies colours, message and enabled state,
     * and that enabled state reaches the new image views.
     */
    override fun applyStyleAttributes(a: TypedArray) {
        leftIcon = a.getDrawable(
            ResourceIds.tipDoubleImageViewLeftIcon
        )
        rightIcon = a.getDrawable(
            ResourceIds.tipDoubleImageViewRightIcon
        )
        super.applyStyleAttributes(a)
    }

}
