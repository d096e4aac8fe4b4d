/*
 * Abstract card base for a tip that has a message and left and right icon containers. Its init
 * block runs the hooks inflateLayout, onInit and readAttributes in that order, and subclasses
 * customise them by overriding. These overrides run inside the superclass constructor, before the
 * subclass's own property initializers. Styled colours, message appearance, text, enabled state
 * and max lines all come from readAttributes and applyStyleAttributes.
 */
package ru.evtatia.sdk.gui.widgetV2.tip

import extensions.applyRippleColor
import extensions.resolveColor
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.StyleResources
import app.resources.ThemeColors
import app.resources.ViewIds
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import ru.evtatia.sdk.gui.widget.BaseCardView
import ru.evtatia.sdk.gui.widget.text.TextBodyView
import androidx.core.content.ContextCompat

abstract class AbstractTipDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {


    /**
     * Because the value is lazy, the first access caches the lookup. That first access must come
     * after inflateLayout, or the cached value is never the inflated view.
     */
    private val messageView: TextBodyView by lazy { findViewById(ViewIds.message) }
    val leftIconContainer: FrameLayout by lazy { findViewById(ViewIds.leftIconContainer) }
    val rightIconContainer: FrameLayout by lazy { findViewById(ViewIds.rightIconContainer) }

    /**
     * The setter always pairs the new background with the default ripple colour.
     * applyStyleAttributes calls applyColors directly, so a styled background does not pass
     * through this property.
     */
    var background: Int = context.resolveColor(ThemeColors.cardBackground)
        set(value) {
            field = value
            applyColors(value, ContextCompat.getColor(context, ColorResources.ripple))
        }

    /**
     * Must be declared above the init block: Kotlin runs initializers in textual order, so this
     * default is in place before readAttributes can change it.
     */
    private var messageAppearanceRes: Int = StyleResources.defaultMessageAppearance

    open fun inflateLayout() {
        View.inflate(context, LayoutResources.tipDoubleImageView, this)
    }

    open fun onInit() {

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        messageView.isEnabled = enabled
    }

    fun setLeftIconClickListener(listener: () -> Unit) {
        leftIconContainer.setOnClickListener {
            listener()
        }
    }

    fun setRightIconClickListener(listener: () -> Unit) {
        rightIconContainer.setOnClickListener {
            listener()
        }
    }

    /**
     * Reads two separate styleables. maxLines defaults to Int.MAX_VALUE, which means no line
     * limit.
     */
    open fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.theme.obtainStyledAttributes(
            attrs, ResourceIds.tipDoubleImageView, defStyleAttr, 0
        )
        applyStyleAttributes(a)
        a.recycle()

        val ta = context.theme.obtainStyledAttributes(
            attrs, ResourceIds.textAttributes, defStyleAttr, 0
        )
        messageView.setMaxLines(
            ta.getInt(ResourceIds.textAttributesMaxLines, Int.MAX_VALUE)
        )
        ta.recycle()
    }

    open fun applyStyleAttributes(a: TypedArray) {
        applyColors(
            a.getColor(
                ResourceIds.tipDoubleImageViewBackground, context.resolveColor(
                    ThemeColors.cardBackground
                )
            ), a.getColor(
                ResourceIds.tipDoubleImageViewRipple, ContextCompat.getColor(
                    context, ColorResources.ripple
                )
            )
        )
        // 0 when the attribute is absent. The messageAppearance setter ignores 0, so the default
        // appearance resource stays recorded.
        messageAppearance = a.getResourceId(
            ResourceIds.tipDoubleImageViewMessageAppearance, 0
        )
        message = a.getString(ResourceIds.tipDoubleImageViewMessage)
        // Goes through setEnabled, so overrides also update their own child views here.
        isEnabled = a.getBoolean(ResourceIds.tipDoubleImageViewEnabled, true)

    }

    /**
     * Placed after the fields it depends on, so they are initialized before the hooks run.
     */
    init {
        inflateLayout()
        onInit()
        readAttributes(attrs, defStyleAttr)
    }


    var message: CharSequence?
        get() = messageView.text
        set(text) {
            messageView.text = text
        }

    var messageAppearance: Int
        get() = messageAppearanceRes
        set(textAppearanceRes) {
            // Only a non-zero resource is stored and applied. The default in messageAppearanceRes
            // is returned by the getter but is never applied to messageView by this setter.
            if (textAppearanceRes != 0) {
                messageAppearanceRes = textAppearanceRes
                TextViewCompat.setTextAppearance(messageView, textAppearanceRes)
            }
        }


    /**
     * Shared by the background setter and by attribute reading. It sets only the card colours and
     * does not touch the background field.
     */
    fun applyColors(bg: Int, ripple: Int) {
        setCardBackgroundColor(bg)
        applyRippleColor(ripple)
    }

}
