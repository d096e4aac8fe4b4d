/*
 * AbstractIconImageView is a FrameLayout holding three image views: the icon, centred at a square
 * size read from sizeRes, and two badges pinned to the bottom-end and top-end corners. A badge is
 * visible only while it holds a drawable. The subclasses pass a size resource, and some add one
 * init step, either circular clipping or a fixed tint. Callers change the icon through image and
 * setImageTintColor, and the badges only through their two setters.
 */
package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import ru.evtatia.sdk.gui.gui.R

/**
 * An icon of a fixed size with two optional badges: [setBadge] at the bottom end, [setNotifyBadge]
 * at the top end.
 */
abstract class AbstractIconImageView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, @DimenRes sizeRes: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is protected so subclasses can clip or tint the icon; the badges stay private behind
     * their setters.
     */
    protected val imageView = AppCompatImageView(context)
    private val badgeView = AppCompatImageView(context)
    private val notifyBadgeView = AppCompatImageView(context)

    /**
     * FrameLayout draws later children on top, so adding the icon first keeps both badges above
     * it.
     */
    init {
        val size = resources.getDimensionPixelSize(sizeRes)
        addView(imageView, LayoutParams(size, size, Gravity.CENTER))
        // The badges wrap their drawables, so a badge's size comes from the drawable set on it.
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        addView(notifyBadgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // Both badges start GONE, so a view without badges shows only the icon.
        setBadge(null)
        setNotifyBadge(null)
    }

    /**
     * Reading and writing affects only the icon; the badges keep their own drawables.
     */
    var image: Drawable?
        get() = imageView.drawable
        set(value) {
            imageView.setImageDrawable(value)
        }

    /**
     * Passing null hides the badge again.
     */
    fun setBadge(badge: Drawable?) = badgeView.showDrawable(badge)

    fun setNotifyBadge(badge: Drawable?) = notifyBadgeView.showDrawable(badge)

    fun setImageTintColor(tint: ColorStateList?) {
        ImageViewCompat.setImageTintList(imageView, tint)
    }

    /**
     * FrameLayout does not pass the enabled state to its children, so it is copied to the icon for
     * enabled-dependent tints and drawables. The badges keep their own state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        imageView.isEnabled = enabled
    }

    private fun AppCompatImageView.showDrawable(drawable: Drawable?) {
        setImageDrawable(drawable)
        // GONE rather than INVISIBLE, so an empty badge takes no space in layout.
        visibility = if (drawable != null) View.VISIBLE else View.GONE
    }
}

/**
 * An icon at gui_icon_size with no extra styling.
 */
open class IconImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_size)

/** An image clipped to a circle. */
open class IconImageRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_size) {
    init {
        // The oval is taken from the image's current bounds, so the clip follows any resize. The
        // square size set in init makes it a circle.
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Without clipToOutline the outline would only shape shadows, and the image would not be
        // cropped.
        imageView.clipToOutline = true
    }
}

/**
 * Same as IconImageView but at gui_icon_small_size.
 */
open class SmallIconImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_small_size)

open class IconVectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_size)

/** A vector icon in the accent colour. */
open class IconVectorPrimaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_size) {
    init {
        // A single-colour list tints the icon the same in every state, including disabled.
        setImageTintColor(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.gui_icon_tint)))
    }
}

open class IconVectorSmallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_small_size)
