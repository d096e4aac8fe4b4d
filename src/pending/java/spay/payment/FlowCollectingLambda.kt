/*
 * Collects the flow into a PaymentFragmentCollector for the fragment, suspending until the flow
 * completes.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class FlowCollectingLambda(
    val flow: Flow<Any?>,
    val updateHandler: PaymentFragment
) {
    suspend operator fun invoke() {
        flow.collect(PaymentFragmentCollector(updateHandler))
    }
}
