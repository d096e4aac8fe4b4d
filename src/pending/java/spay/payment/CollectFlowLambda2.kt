/*
 * Suspend function object that collects the given flow into a StateCollector built over sinkState;
 * its scope argument is not used.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FlowCollectAction(
    val flow: Flow<*>,
    val sinkState: SinkState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = StateCollector(sinkState)
        flow.collect(collector)
    }
}
