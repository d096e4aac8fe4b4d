/*
 * Draws a fixed-size, flat, transparent card whose child views (number text, expiry text, bank
 * logo, progress spinner) are created on first use, found again by string tags and removed when
 * cleared. Each setter looks up its child by tag, so repeated assignments reuse one view. Text
 * style comes from backgroundType at the moment a text child is created; existing children are not
 * restyled. textColor touches only children that already exist, so set it after cardNumber and
 * cardExpiryDate. onMeasure ignores the parent's constraints and applies the resource dimensions.
 */
package ru.evtatia.sdk.gui.widgetV2.card

import app.resources.Dimens
import app.resources.StringResources
import res.TextStyles
import extensions.dimensionPx
import extensions.setVisible
import cardmodel.CardNumberFormatter
import cardmodel.CardViewModel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat

import ru.evtatia.sdk.gui.widget.text.TextBodyView

class CardDetailsView : CardView {

    companion object {
        /**
         * Tags are the only link between a property and its child view, so each must stay
         * distinct.
         */
        private const val TAG_CARD_NUMBER = "TAG.CARD_NUMBER_TEXT"
        private const val TAG_CARD_EXPIRY_DATE = "TAG.CARD_EXPIRY_DATE"
        private const val TAG_PROGRESS = "TAG.PROGRESS"
        private const val TAG_BANK_LOGO_ICON = "TAG.BANK_LOGO_ICON"
    }

    /**
     * Pixel sizes read once at construction; onMeasure forces the card to exactly width by height.
     */
    private val width: Int
    private val height: Int
    private val logoSize: Int

    /**
     * Chooses between the light and dark text appearance, read only when a text child is first
     * built.
     */
    private var backgroundType: BackgroundType
    private var cardType: String? = null

    init {
        width = resources.getDimensionPixelSize(Dimens.cardWidth)
        height = resources.getDimensionPixelSize(Dimens.cardHeight)
        logoSize = resources.getDimensionPixelSize(Dimens.bankLogoHeight)

        // Zero elevation plus a transparent background leave only the rounded clip from radius
        // visible.
        cardElevation = 0f
        background = ColorDrawable(Color.TRANSPARENT)
        radius = context.resources.getDimension(Dimens.cardCornerRadius)

        backgroundType = BackgroundType.DARK
    }

    var cardNumber: CharSequence? = null
        set(value) {
            field = value

            if (value != null) {
                // The view is built and added only when no child with this tag is present;
                // otherwise the existing one is updated.
                val textView = findViewWithTag<TextBodyView>(TAG_CARD_NUMBER) ?: TextBodyView(context).also {
                    it.tag = TAG_CARD_NUMBER

                    if (backgroundType == BackgroundType.LIGHT) {
                        TextViewCompat.setTextAppearance(it, TextStyles.cardTextOnLight)
                    } else {
                        TextViewCompat.setTextAppearance(it, TextStyles.cardTextOnDark)
                    }

                    addView(
                        it,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // Places the number at the right edge, vertically centred, with
                            // cardTextMargin on the end side only.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            setMargins(0, 0, it.dimensionPx(Dimens.cardTextMargin), 0)
                        }
                    )
                }
                textView.text = CardNumberFormatter.format(value.toString())
                // Digits are spoken one by one by accessibility services
                textView.contentDescription = textView.context.getString(
                    StringResources.cardNumberDescription,
                    CardNumberFormatter.digits(value.toString()).toList().joinToString(separator = " ")
                )
            } else {
                // Removing the child means a later non-null value builds a fresh view using the
                // backgroundType current at that time.
                removeView(findViewWithTag(TAG_CARD_NUMBER))
            }
        }
    var cardExpiryDate: String? = null
        set(value) {
            field = value

            if (value != null) {
                val textView = findViewWithTag<TextBodyView>(TAG_CARD_EXPIRY_DATE) ?: TextBodyView(context).also {
                    it.tag = TAG_CARD_EXPIRY_DATE

                    if (backgroundType == BackgroundType.LIGHT) {
                        TextViewCompat.setTextAppearance(it, TextStyles.cardTextOnLight)
                    } else {
                        TextViewCompat.setTextAppearance(it, TextStyles.cardTextOnDark)
                    }

                    // Runs after the text appearance so this pixel size replaces the size that
                    // style sets.
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.getResources().getDimensionPixelSize(Dimens.expiryDateTextSize).toFloat())

                    val margin = it.dimensionPx(Dimens.cardTextMargin)
                    addView(
                        it,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                        ).apply {
                            // Bottom-start corner, with the same cardTextMargin on the left and
                            // bottom.
                            setMargins(margin, 0, 0, margin)
                        }
                    )
                }
                textView.text = value
                // The expiry description is formatted with cardType, not with the date value.
                textView.contentDescription = textView.context.getString(StringResources.cardExpiryDateDescription, cardType)
            } else {
                removeView(findViewWithTag(TAG_CARD_EXPIRY_DATE))
            }
        }

    var textColor: Int? = null
        set(value) {
            field = value
            // A null color leaves the current text colors as they are.
            value?.let { color ->
                (findViewWithTag<View>(TAG_CARD_NUMBER) as? TextBodyView)?.setTextColor(color)
                (findViewWithTag<View>(TAG_CARD_EXPIRY_DATE) as? TextBodyView)?.setTextColor(color)
            }
        }

    /**
     * Same create, reuse or remove pattern as the text properties; the logo is sized to logoSize
     * tall with width wrapping the drawable.
     */
    private fun setBankLogoImage(value: Drawable?) {
        if (value != null) {
            val view = findViewWithTag<ImageView>(TAG_BANK_LOGO_ICON) ?: ImageView(context).also {
                it.tag = TAG_BANK_LOGO_ICON
                // FIT_START keeps the drawable's aspect ratio and pins it to the top-left of the
                // view.
                it.scaleType = ImageView.ScaleType.FIT_START
                addView(
                    it,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, logoSize, Gravity.TOP or Gravity.START)
                        .apply {
                            // Inside this apply, this is the pixel offset, used as both left and
                            // top margin.
                            it.resources.getDimensionPixelOffset(Dimens.bankLogoMargin).apply {
                                setMargins(this, this, 0, 0)
                            }
                        }
                )
            }
            view.setImageDrawable(value)
        } else {
            removeView(findViewWithTag(TAG_BANK_LOGO_ICON))
        }
    }

    var progress: Boolean = false
        set(value) {
            field = value
            // The spinner is created even when first set to false, and is later only shown or
            // hidden, never removed.
            val progressView = findViewWithTag<ProgressBar>(TAG_PROGRESS) ?: ProgressBar(context).also {
                it.tag = TAG_PROGRESS
                it.isIndeterminate = true
                addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            progressView.setVisible(value)
        }

    /**
     * Only the three-argument constructor exists, so XML inflation, which uses the two-argument
     * form, cannot build this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are discarded; e.g. a parent offering AT_MOST 100 px still gets the
        // full resource width.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setCardViewModel(model: CardViewModel) {
        throw NullPointerException()
    }
}
