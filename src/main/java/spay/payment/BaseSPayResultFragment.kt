package spay.payment

import android.content.Context
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import ru.evtatia.sdk.kassa.payments.R

/**
 * The base of the screens that show an order's result for the buyer (the bonus overview): on
 * [BaseSPayFragment]'s hooks, it renders the bonuses, the helper's state and the feature flags,
 * plays the screen's sound with the bonuses and leaves through the SDK's navigator.
 */
abstract class BaseSPayResultFragment<VM : ViewModel, B : ViewBinding> : BaseSPayFragment<VM, B>() {

    abstract fun playSound()

    fun renderBonusState(state: StateData, binding: SpayFragmentBonusOverviewBinding, context: Context) {
        binding.title.text = context.getString(R.string.spay_bonus_title)
        binding.subtitle.text = state.orderAmount
        binding.description.text = context.getString(R.string.spay_bonus_description, state.bonuses)
        binding.bonusOverall.setBonusCount(state.bonuses.toInt())
        if (state.bonuses > 0) playSound()
    }

    /** The action card acts only in the default card scenario with cards to pay with. */
    fun renderHelperState(state: HelperStateData, binding: SpayFragmentBonusOverviewBinding, context: Context) {
        binding.actionCard.isEnabled = state.canPay
    }

    fun applyFeatureFlags(flags: FeatureFlagState, binding: SpayFragmentBonusOverviewBinding) {
        binding.actionCard.isVisible = flags.bonusesPayment
    }

    fun handleNavigation(event: Any?, binding: SpayFragmentBonusOverviewBinding) {
        SPayComponentHolder.component?.appContainer?.navigator()?.back()
    }
}
