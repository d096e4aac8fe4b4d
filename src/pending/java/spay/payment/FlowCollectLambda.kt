/*
 * Collects the StateFlow through FlowConsumerCollector; StateFlow collection ends only by
 * cancellation.
 */
package spay.payment

import kotlinx.coroutines.flow.StateFlow
class FlowCollectLambda<T>(
    private val f: StateFlow<T>,
    private val collector: FlowConsumer<T>
) {
    suspend operator fun invoke() = f.collect(FlowConsumerCollector(collector))
}
