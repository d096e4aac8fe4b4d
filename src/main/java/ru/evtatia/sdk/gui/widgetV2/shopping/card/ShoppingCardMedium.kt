/*
 * Medium shopping card with a photo or placeholder, title, value, three stickers, advertising text
 * and a bookmark. Views are looked up by id on each access, so setters work only after init has
 * inflated the layout. init applies colors, then routes title, value and image from styled
 * attributes through their setters. image and link share the photo and placeholder pair: image
 * picks photo or default placeholder, while link puts an accent-tinted link icon in the
 * placeholder and recolors the value text. The bookmark image's enabled flag holds the bookmarked
 * state, which a click on the bookmark layout passes to bookmarkListener.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import extensions.applyColor
import extensions.getDrawableAttr
import extensions.getThemeColor
import extensions.hide
import extensions.show
import app.resources.ColorResources
import app.resources.DrawableResources
import app.resources.LayoutResources
import app.resources.ResourceIds
import app.resources.StringResources
import app.resources.ThemeColors
import app.resources.ViewIds
import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ru.evtatia.sdk.gui.widget.text.TextCaption1View
import ru.evtatia.sdk.gui.widget.text.TextCaption2View
import ru.evtatia.sdk.gui.widgetV2.sticker.StickerView
import androidx.core.content.ContextCompat

class ShoppingCardMedium @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShoppingCardBaseMedium(context, attrs, defStyleAttr) {
    private val percentStickerView: StickerView
        get() = this.findViewById(ViewIds.percentSticker)
    private val creditStickerView: StickerView
        get() = this.findViewById(ViewIds.creditSticker)
    private val offerStickerView: StickerView
        get() = this.findViewById(ViewIds.offerSticker)
    private val photoPlaceholderImageView: AppCompatImageView
        get() = this.findViewById(ViewIds.photoPlaceholder)
    private val photoImageView: AppCompatImageView
        get() = this.findViewById(ViewIds.photo)
    private val advertisingTextView: TextCaption2View
        get() = this.findViewById(ViewIds.advertisingText)
    private val valueTextView: TextCaption1View
        get() = this.findViewById(ViewIds.value)
    private val titleTextView: TextCaption1View
        get() = this.findViewById(ViewIds.title)
    private val bookmarkImageView: AppCompatImageView
        get() = this.findViewById(ViewIds.bookmarkImage)

    init {
        inflate(context, LayoutResources.shoppingCardMedium, this)
        setCardBackgroundColor(context.getThemeColor(ThemeColors.cardBackground))
        applyColor(ContextCompat.getColor(context, ColorResources.backgroundTint))

        val ta = context.theme.obtainStyledAttributes(
                attrs, ResourceIds.shoppingCardStyleable, defStyleAttr, 0
        )

        applyAttributes(ta)
        ta.recycle()
    }

    private fun applyAttributes(a: TypedArray) {
        title = a.getString(ResourceIds.titleAttr)
        value = a.getString(ResourceIds.valueAttr)
        // A missing image attribute gives null, which shows the default placeholder.
        image = a.getDrawableAttr(context, ResourceIds.imageAttr)
    }

    var title: String? = null
        set(value) {
            field = value
            titleTextView.text = value
        }

    var value: String? = null
        set(value) {
            field = value
            valueTextView.text = value
        }

    var offerVisible: Boolean = false
        set(value) {
            field = value
            if (value) offerStickerView.show() else offerStickerView.hide()
        }

    var creditVisible: Boolean = false
        set(value) {
            field = value
            if (value) creditStickerView.show() else creditStickerView.hide()
        }

    var percentVisible: Boolean = false
        set(value) {
            field = value
            if (value) percentStickerView.show() else percentStickerView.hide()
        }

    var image: Drawable? = null
        set(value) {
            field = value
            // The drawable is set even when null, which clears any earlier photo before the
            // placeholder appears.
            photoImageView.setImageDrawable(field)
            value?.let {
                photoImageView.show()
                photoPlaceholderImageView.hide()
            } ?: run {
                photoImageView.hide()
                // The placeholder drawable is reloaded on each null assignment because link may
                // have swapped it for the link icon.
                photoPlaceholderImageView.setImageDrawable(AppCompatResources.getDrawable(photoPlaceholderImageView.context, DrawableResources.photoPlaceholder))
                photoPlaceholderImageView.show()
            }
        }

    var link: Boolean = false
        set(value) {
            field = value
            // With link on, the photo is hidden whatever image holds, and the link icon is shown
            // in the accent color in its place.
            if (value) {
                photoImageView.hide()
                valueTextView.setTextColor(context.getThemeColor(ThemeColors.accent))
                photoPlaceholderImageView.setImageDrawable(AppCompatResources.getDrawable(photoPlaceholderImageView.context, DrawableResources.linkIcon))
                photoPlaceholderImageView.setColorFilter(photoPlaceholderImageView.context.getThemeColor(ThemeColors.accent))
                photoPlaceholderImageView.show()
            } else {
                // With link off, the photo view is shown even when image is null, and the accent
                // filter is cleared from the placeholder. When image is null, only the placeholder
                // drawable is restored, and the placeholder keeps whatever visibility it had.
                photoImageView.show()
                valueTextView.setTextColor(ContextCompat.getColor(context, ColorResources.valueText))
                photoPlaceholderImageView.clearColorFilter()
                if (image != null) {
                    photoPlaceholderImageView.hide()
                } else {
                    photoPlaceholderImageView.setImageDrawable(AppCompatResources.getDrawable(photoPlaceholderImageView.context, DrawableResources.photoPlaceholder))
                }
            }
        }

    override fun setEnabled(enabled: Boolean) {
        // A disabled card hides the bookmark and drops to 30% opacity; an enabled card shows the
        // bookmark at full opacity.
        setBookmarkVisible(enabled)
        alpha = if (enabled) 1f else 0.3f
    }

    var advertisingText: String? = null
        set(value) {
            field = value
            advertisingTextView.text = value
        }

    var advertisingListener: (() -> Unit)? = null
        set(value) {
            advertisingTextView.apply {
                // The text becomes clickable on every assignment, null included. A click calls
                // through only if the listener given at that assignment was non-null.
                isClickable = true
                setOnClickListener {
                    value?.let { advertisingListener?.invoke() }
                }
            }
            field = value
        }

    var bookmarkListener: ((Boolean) -> Unit)? = null
        set(value) {
            bookmarkLayout.setOnClickListener {
                // The argument is the bookmark image's enabled state at click time. Nothing here
                // flips isBookmarkEnabled on click, so the reported state stays the same until the
                // property is set.
                value?.let { bookmarkListener?.invoke(isBookmarkEnabled) }
            }
            field = value
        }

    var isBookmarkEnabled: Boolean
        get() = bookmarkImageView.isEnabled
        set(value) {
            // The content description follows the state, so screen readers announce whether the
            // item is bookmarked.
            if (value) {
                bookmarkImageView.contentDescription = context.getString(StringResources.bookmarkOn)
            } else {
                bookmarkImageView.contentDescription = context.getString(StringResources.bookmarkOff)
            }
            bookmarkImageView.isEnabled = value
        }

}
