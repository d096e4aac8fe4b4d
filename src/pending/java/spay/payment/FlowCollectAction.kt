/*
 * Feeds every StateFlow value to a StateCollector; run suspends until cancelled.
 */
package spay.payment

import kotlinx.coroutines.flow.StateFlow
class FlowCollectAction(
    private val flow: StateFlow<SealedOutcome>,
    private val stateHandler: StateHandler,
) {

    suspend fun run() {
        flow.collect(StateCollector(stateHandler))
    }
}
