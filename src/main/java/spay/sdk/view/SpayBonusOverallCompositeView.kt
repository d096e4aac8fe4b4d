package spay.sdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

/** The bonus overview's total: the count of bonuses the buyer can spend. */
class SpayBonusOverallCompositeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {
    private val count = SPayTextView(context).also { it.textSize = 32f; addView(it) }

    fun setBonusCount(bonusCount: Int) {
        count.text = bonusCount.toString()
    }
}
