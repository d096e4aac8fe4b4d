package spay.payment

import kotlinx.coroutines.flow.u_2

class FlowCollectAction3(
    private val flow: u_2<*>,
    private val target: StateConsumer,
) {

    /**
     * Suspends until the flow completes or the collecting coroutine is cancelled.
     */
    suspend fun run() = flow.collect(CancelableCollector(target))
}
