/*
 * Forwards only outcomes whose state is a ProcessingState; all others are dropped.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val delegate: FlowCollector<SealedOutcome>
): FlowCollector<SealedOutcome> {

    override suspend fun emit(value: SealedOutcome) {
        if (value.state is ProcessingState) {
            delegate.emit(value)
        }
    }
}
