package spay.payment

import kotlinx.coroutines.flow.u_2

class FlowCollectAction(
    private val flow: u_2<SealedOutcome>,
    private val stateHandler: StateHandler,
) {

    /**
     * This suspends until the flow completes, passing each outcome to the handler.
     */
    suspend fun run() {
        flow.collect(StateCollector(stateHandler))
    }
}
