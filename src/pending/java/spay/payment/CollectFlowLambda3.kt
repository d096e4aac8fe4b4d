/*
 * Suspends while collecting the flow, handing each emitted value to a DetailsInfoFlowCollector
 * built around collector.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectFlowLambda3(
    private val flow: Flow<Any?>,
    private val collector: DetailsInfo,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(DetailsInfoFlowCollector(collector))
    }
}
