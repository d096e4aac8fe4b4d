package ru.evtatia.sdk.gui.widget.button

import drawables.ResourceDrawable
import resources.AttrResources
import app.resources.ColorResources
import app.resources.Dimens
import app.resources.ResourceIds
import utils.AttributeUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.common.util.PlatformVersion

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * You can use this view to build a single big button to represent content.
 *
 * Control contains text and optional icon on the left.
 * While progress is shown, the progress bar replaces the button.
 *
 * Attributes ([ResourceIds.TagButtonLargeView]):
 * - `text` - button text, see [setText] and [text];
 * - `icon` - drawable for icon;
 * - `progressTint` - tint for progress bar, also see [showProgress];
 * - `android:enabled` - if false, control renders with 'disabled' styles, `true` by default, see [setEnabled];
 */
internal open class TagButtonLargeView(
        context: Context,
        val attrs: AttributeSet?,
        defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tagButton: TagButtonView
    private val progressBar: ProgressBar

    /**
     * Icon for the button. Null to remove icon.
     * @see setCompoundIcon
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            setCompoundIcon(tagButton, value)
        }

    init {
        // The attributes array stays open until it is recycled at the end of init, because
        // createTagButton and createProgressBar read from it too.
        val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.TagButtonLargeView, defStyleAttr, 0)
        // The default background is applied only when the style or XML set none, so a caller's
        // background is kept.
        if (background == null) {
            val res = createDrawable(context, { ResourceDrawable(it) })
            background = res
        }

        // build children views
        tagButton = createTagButton(a)
        // Both children must exist before isEnabled and showProgress run below, because the
        // overridden setEnabled and showProgress touch them.
        progressBar = createProgressBar(a)
        addView(tagButton)
        addView(progressBar, createProgressLayoutParams())

        // finish initializing self attributes
        isEnabled = a.getBoolean(ResourceIds.TagButtonLargeView_android_enabled, true)

        // hide progress in prepared state
        showProgress(false)
        // Recycle only after the last read from the array, including the reads inside the create
        // functions.
        a.recycle()
    }

    /**
     * These are final because init calls addView while this open class is still being constructed,
     * before any subclass properties are initialised.
     */
    final override fun addView(child: View?) {
        super.addView(child)
    }

    final override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
    }

    var text: CharSequence?
        get() = tagButton.text
        set(value) {
            tagButton.text = value
        }

    fun setText(@StringRes resource: Int) {
        text = context.resources.getText(resource)
    }

    /**
     * The listener goes to the inner button, so it does not fire while progress is shown and the
     * button is invisible.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        tagButton.setOnClickListener(l)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tagButton.isEnabled = enabled
        progressBar.isEnabled = enabled
    }

    /**
     * Shows the progress bar in place of the button when [show] is true.
     */
    fun showProgress(show: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the frame's size does not change
        // when progress toggles.
        progressBar.visibility = if (show) View.VISIBLE else View.INVISIBLE
        tagButton.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    fun createTagButton(a: TypedArray): TagButtonView {
        // Text and icon are set only when the attributes provide them; otherwise the style's
        // defaults stay.
        return TagButtonView(context, defStyleAttr = AttrResources.largeTagButtonStyle).apply {
            val text = a.getText(ResourceIds.TagButtonLargeView_text)
            if (text != null) {
                this.text = text
            }
            val iconDrawable = AttributeUtils.getDrawableAttribute(a, this.context, ResourceIds.TagButtonLargeView_icon)
            if (iconDrawable != null) {
                setCompoundIcon(this, iconDrawable)
            }
        }
    }

    fun createProgressBar(a: TypedArray): ProgressBar {
        return ProgressBar(context).apply {
            val default = ContextCompat.getColor(context, ColorResources.defaultProgressColor)
            val progressColor = a.getColor(ResourceIds.TagButtonLargeView_progressTint, default)
            // indeterminateTintList exists only from API 21, so older versions tint the drawable
            // directly.
            if (PlatformVersion.isAtLeastLollipop()) {
                indeterminateTintList = ColorStateList.valueOf(progressColor)
            } else {
                DrawableCompat.setTint(indeterminateDrawable, progressColor)
            }

        }
    }

    /**
     * The spinner is a progressSize by progressSize square centred over the button's space.
     */
    fun createProgressLayoutParams() = LayoutParams(
            context.resources.getDimensionPixelSize(Dimens.progressSize),
            context.resources.getDimensionPixelSize(Dimens.progressSize),
            Gravity.CENTER)

    /**
     * The icon goes in the start slot at its intrinsic size and clears the other three slots; null
     * removes it.
     */
    fun setCompoundIcon(view: TagButtonView, icon: Drawable?) {
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }
}
