/*
 * Builds a list row with a title, a subtitle and two icon slots, all found in an inflated layout.
 * The init block inflates the layout, then creates the icon views, then reads XML attributes; the
 * lazy lookups and lateinit fields depend on this order. Most properties forward to a child view:
 * badges and tint go to the icon views, and image setters also hide an icon's container when given
 * null. Subclasses can swap the layout, the icon view types and the attribute handling through the
 * open methods, which run from init before any subclass fields are initialized.
 */
package ru.evtatia.sdk.gui.widgetV2.list.item_icon

import app.resources.Dimens
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.ViewIds

import extensions.AttributeUtils
import extensions.setVisible
import extensions.text

import delegates.AppearanceDelegate

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import ru.evtatia.sdk.gui.widget.text.TextBodyView
import ru.evtatia.sdk.gui.widget.text.TextCaption1View
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconImageRoundView
import ru.evtatia.sdk.gui.widgetV2.image.SmallIconImageView

open class ItemDoubleImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup resolves on first access, so it fails if touched before inflateLayout has added
     * the layout.
     */
    val leftIconContainer: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.leftIconContainer) }
    val rightIconContainer: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.rightIconContainer) }

    private val titleView: TextBodyView by lazy { findViewById<TextBodyView>(ViewIds.title) }
    private val subTitleView: TextCaption1View by lazy { findViewById<TextCaption1View>(ViewIds.subtitle) }

    /**
     * Assigned in createImageViews; any badge, tint or image setter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftImageView: AbstractIconImageView
    private lateinit var rightImageView: AbstractIconImageView

    open var titleAppearance by AppearanceDelegate { titleView }
    open var subtitleAppearance by AppearanceDelegate { subTitleView }
    open var badge: Drawable? = null
        set(value) {
            field = value
            leftImageView.setBadge(value)
        }
    open var leftNotifyBadge: Drawable? = null
        set(value) {
            field = value
            leftImageView.setNotifyBadge(value)
        }
    open var rightIconTint: ColorStateList? = null
        set(value) {
            field = value
            // The tint is also applied in createImageViews, where it is still null during init.
            rightImageView.setImageTintColor(rightIconTint)
        }

    open var rightBadge: Drawable? = null
        set(value) {
            field = value
            rightImageView.setBadge(value)
        }

    open var rightNotifyBadge: Drawable? = null
        set(value) {
            field = value
            rightImageView.setNotifyBadge(value)
        }
    /**
     * No backing field; the getter reads back whatever the right icon view holds.
     */
    open var rightImage: Drawable?
        get() = rightImageView.image
        set(value) {
            // A null drawable hides the whole container, not just the image.
            rightIconContainer.setVisible(value != null)
            rightImageView.image = value
        }
    open var leftImage: Drawable?
        get() = leftImageView.image
        set(value) {
            leftIconContainer.setVisible(value != null)
            leftImageView.image = value
        }

    // Non-positive values remove the line limit
    var titleMaxLines: Int = 2
        set(value) {
            // The initializer value 2 does not run this setter; maxLines is first set from
            // applyTypedArray. E.g. 0 gives Integer.MAX_VALUE, 3 gives 3.
            titleView.maxLines = if (value > 0) value else Integer.MAX_VALUE
            field = value
        }
    init {
        inflateLayout()
        createImageViews()
        initAttributes(attrs, defStyleAttr)
    }

    open var subTitle: CharSequence?
        get() = subTitleView.text
        set(value) {
            subTitleView.text(value)
        }

    open var title: CharSequence?
        get() = titleView.getText()
        set(value) {
            titleView.setText(value)
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the two text views fade to 0.3; the icon views keep full opacity.
        val alpha = if (enabled) {
            1F
        } else 0.3F
        titleView.alpha = alpha
        subTitleView.alpha = alpha
    }

    fun setLeftIconClickListener(listener: () -> Unit) {
        // Each call replaces the previous listener on the left icon view.
        leftImageView.setOnClickListener {
            listener.invoke()
        }
    }

    fun setRightIconClickListener(listener: () -> Unit) {
        rightImageView.setOnClickListener {
            listener.invoke()
        }
    }

    open fun createLeftImageView(): AbstractIconImageView {
        return IconImageRoundView(context)
    }

    open fun createRightImageView(): AbstractIconImageView {
        return SmallIconImageView(context)
    }

    open fun inflateLayout() {
        // The layout is attached directly to this ConstraintLayout, which supplies the children
        // the lazy lookups expect.
        View.inflate(context, LayoutResources.itemDoubleImageView, this)
    }

    open fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Layout params set here are replaced if a parent later adds this view with its own
        // params.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        minHeight = resources.getDimensionPixelSize(Dimens.itemMinHeight)
        // defStyleRes is 0, so only the attrs and the defStyleAttr theme attribute supply values.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            ResourceIds.ItemDoubleImageView,
            defStyleAttr,
            0
        )
        applyTypedArray(typedArray)
        // The array is recycled right after applyTypedArray, so overrides must not keep a
        // reference to it.
        typedArray.recycle()
    }

    open fun applyTypedArray(typedArray: TypedArray) {
        // A missing attribute yields -1, which is passed to the appearance delegate unchanged.
        titleAppearance = typedArray.getResourceId(
            ResourceIds.ItemDoubleImageView_android_textAppearance,
            -1
        )

        subtitleAppearance = typedArray.getResourceId(
            ResourceIds.ItemDoubleImageView_subtitleAppearance,
            -1
        )

        // Default 2 matches the property initializer, so a missing attribute still triggers the
        // setter with 2.
        titleMaxLines = typedArray.getInt(
            ResourceIds.ItemDoubleImageView_titleMaxLines,
            2
        )
        title = typedArray.getText(ResourceIds.ItemDoubleImageView_android_text)
        subTitle = typedArray.getText(ResourceIds.ItemDoubleImageView_subtitle)
        val context = context
        leftImage = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_iconDrawable)
        badge = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_badgeDrawable)
        leftNotifyBadge = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_leftNotifyBadge)
        rightImage = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_rightIconDrawable)
        // The tint is read after rightImage is set and then pushed to the right icon view through
        // its setter.
        rightIconTint = typedArray.getColorStateList(ResourceIds.ItemDoubleImageView_rightIconTint)
        rightBadge = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_rightBadgeDrawable)
        rightNotifyBadge = AttributeUtils.getDrawable(typedArray, context, ResourceIds.ItemDoubleImageView_rightNotifyBadge)
        // Set last, so the alpha rule in setEnabled runs on text already filled in; the default is
        // enabled.
        isEnabled = typedArray.getBoolean(ResourceIds.ItemDoubleImageView_android_enabled, true)
    }

    open fun createImageViews() {
        leftImageView = createLeftImageView()
        leftIconContainer.addView(leftImageView)
        rightImageView = createRightImageView()
        // Applies the current tint field, which is still null when called from init.
        rightImageView.setImageTintColor(rightIconTint)
        rightIconContainer.addView(rightImageView)
    }
}
