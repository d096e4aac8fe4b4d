/*
 * Holds the bonus overview layout's root ConstraintLayout and the five views the screen binds:
 * title, subtitle, description, bonus total and action card. getRoot returns that root, which
 * makes the class a ViewBinding.
 */
package spay.payment

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import spay.sdk.view.SPayTextView
import spay.sdk.view.SpayBonusOverallCompositeView

/** The views of `spay_fragment_bonus_overview` that the bonus overview binds. */
class SpayFragmentBonusOverviewBinding(
    private val rootView: ConstraintLayout,
    val title: SPayTextView,
    val subtitle: SPayTextView,
    val description: SPayTextView,
    val bonusOverall: SpayBonusOverallCompositeView,
    val actionCard: CardView,
) : ViewBinding {
    override fun getRoot() = rootView
}
