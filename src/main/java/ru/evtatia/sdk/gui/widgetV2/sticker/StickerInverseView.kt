/*
 * Picks a sticker drawable once, at construction, from an integer type attribute and the language
 * of the first configured locale. stickerResourceId holds the whole mapping, and init applies its
 * result with setImageResource.
 */
package ru.evtatia.sdk.gui.widgetV2.sticker

import androidx.core.os.ConfigurationCompat
import app.resources.DrawableResources
import app.resources.ResourceIds
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class StickerInverseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)  {

    init {
        val a = context.theme.obtainStyledAttributes(attrs, ResourceIds.stickerInverseView, defStyleAttr, 0)
        setImageResource(stickerResourceId(a.getInt(ResourceIds.stickerInverseViewType, 0)))
        a.recycle()
    }

    /**
     * Matches the type against StickerViewType ordinals. Cashback and offer have English and
     * Russian variants, and any other language falls back to English. Credit and percent ignore
     * the locale. An unmatched type gets the English cashback drawable. For example, the OFFER
     * ordinal with language "ru" gives stickerOfferRu, and with "de" it gives stickerOfferEn.
     */
    fun stickerResourceId(stickerType: Int): Int {
        // Null when the locale list is empty, which falls into the English branches.
        val currentLocale = ConfigurationCompat
            .getLocales(resources.configuration)
            .get(0)?.language
        return when {
            stickerType == StickerViewType.CASHBACK.ordinal -> {
                when {
                    currentLocale == "en" -> DrawableResources.stickerCashbackEn
                    currentLocale == "ru" -> DrawableResources.stickerCashbackRu
                    else -> DrawableResources.stickerCashbackEn
                }
            }
            stickerType == StickerViewType.OFFER.ordinal -> {
                when {
                    currentLocale == "en" -> DrawableResources.stickerOfferEn
                    currentLocale == "ru" -> DrawableResources.stickerOfferRu
                    else -> DrawableResources.stickerOfferEn
                }
            }
            stickerType == StickerViewType.CREDIT.ordinal -> {
                DrawableResources.stickerCredit
            }
            stickerType == StickerViewType.PERCENT.ordinal -> {
                DrawableResources.stickerPercent
            }
            else -> {
                DrawableResources.stickerCashbackEn
            }
        }



    }

}
