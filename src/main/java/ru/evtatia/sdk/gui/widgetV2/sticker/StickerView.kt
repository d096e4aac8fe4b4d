package ru.evtatia.sdk.gui.widgetV2.sticker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A sticker on a card: the image that its layout gives it. */
open class StickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)

/** Sticker kinds, in the order of the stickerType attribute's values. */
enum class StickerViewType {
    CASHBACK, OFFER, CREDIT, PERCENT
}
