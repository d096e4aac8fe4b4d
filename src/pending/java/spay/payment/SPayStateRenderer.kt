/*
 * Renders each emitted wallet state into one of two included views. It uses the single
 * selected-card view when the state has no plurals resource, and the compound wallet view
 * otherwise, hiding the other one. Both paths set the title, the logo and a subtitle formatted
 * from the description resource. withoutPrefix decides whether the prefix is passed as a format
 * argument.
 */
package spay.payment

import android.content.Context
import android.view.View

import kotlinx.coroutines.flow.FlowCollector

internal class SPayStateRenderer(
    private val binding: StateCollector,
    private val context: Context,
    private val stringSource: ScreenFragment
) : FlowCollector<WalletViewState> {
    override suspend fun emit(state: WalletViewState) {
        if (state.pluralsRes() == null) {
            binding.spaySloIncludeCompoundWallet.rootView.visibility = View.GONE
            with(binding.spaySloIncludeSelectedCard) {
                root.visibility = View.VISIBLE
                titleView.text = state.title().getText(context)
                subtitleView.text = when (state.withoutPrefix()) {
                    true -> stringSource.getString(state.descriptionRes(), state.descriptionValue())
                    false -> stringSource.getString(state.descriptionRes(), state.descriptionPrefix(), state.descriptionValue())
                }
                cardLogoView.bind(state.logo)
            }
        } else with(binding.spaySloIncludeCompoundWallet) {
            rootView.visibility = View.VISIBLE
            binding.spaySloIncludeSelectedCard.root.visibility = View.GONE
            titleView.text = state.title().getText(context)
            // The count is both the plural selector and its format argument, and a null count uses
            // 0 for both. The resulting quantity string is the last subtitle format argument.
            val quantity = state.pluralsRes()?.let {
                stringSource.resources.getQuantityString(it, state.count() ?: 0, state.count() ?: 0)
            }
            subtitleView.text = when (state.withoutPrefix()) {
                true -> stringSource.getString(state.descriptionRes(), state.descriptionValue(), quantity)
                false -> stringSource.getString(state.descriptionRes(), state.descriptionPrefix(), state.descriptionValue(), quantity)
            }
            cardLogoView.bind(state.logo)
        }
    }
}
