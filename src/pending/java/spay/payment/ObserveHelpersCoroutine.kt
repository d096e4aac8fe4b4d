/*
 * Runs a screen event lambda on the IO dispatcher, then collects the order screen state into a
 * ProviderState collector.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ObserveHelpersCoroutine(
    private val viewModel: SdkViewModel2,
    private val helpersAdapterHolder: SdkConfigRepository,
    private val helpersState: SPaySdkMerchantOptionsRepository,
) {

    suspend operator fun invoke() {
        val block = this.viewModel.dataRepository
        // withContext suspends until the IO work returns, so state collection never starts before
        // it finishes.
        withContext(Dispatchers.IO) {
            ScreenEventLambda(
                diManager = block,
            ).invoke()
        }

        // The cast throws if the state holder is not an OrderScreenStateHolder.
        val stateFlow = (viewModel.stateHolder as OrderScreenStateHolder).state
        stateFlow.collect(
            ProviderState(viewModel, helpersAdapterHolder, helpersState)
        )
    }
}
