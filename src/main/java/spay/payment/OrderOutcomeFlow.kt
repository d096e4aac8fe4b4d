/*
 * Turns each emitted order-screen outcome into a screen state and passes that state on to the
 * wrapped collector. A loading outcome, or an outcome seen when the init holder has no enabled
 * helper config, goes through reduceListOutcome; any other outcome goes through mapOutcomeToState.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.OrderScreenOutcome

class OrderOutcomeFlow(
    private val delegate: FlowCollector<Any?>,
    private val helper: OrderScreenInteractor,
    private val scope: OrderScreenRequestParams,
    private val dispatcher: CoroutineDispatcher,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast throws for null or for any value that is not an OrderScreenOutcome.
        val outcome = value as OrderScreenOutcome
        val screenState = if (outcome.isLoading) {
            helper.reduceListOutcome(scope, outcome, dispatcher)
        } else {
            // The cast assumes the repository is an SdkInitHolder and throws otherwise.
            val holder = helper.sPaySdkMerchantOptionsRepository as SdkInitHolder
            val helperConfig = holder.initConfig?.helperConfig
            if (helperConfig != null && helperConfig.isHelperEnabled) {
                helper.mapOutcomeToState(scope, outcome, dispatcher)
            } else {
                helper.reduceListOutcome(scope, outcome, dispatcher)
            }
        }
        delegate.emit(screenState)
    }
}
