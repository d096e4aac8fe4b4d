/*
 * Suspends while the flow is collected through a ConsumerCollector wrapping target.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class FlowCollectAction2(
    private val flow: Flow<*>,
    private val target: FlowConsumer,
) {

    suspend fun run() = flow.collect(ConsumerCollector(target))
}
