/*
 * Collects the flow through a FlowCollectorAdapter around the collector; run suspends until
 * collection ends.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class FlowCollectLambda3(private val flow: Flow<*>, private val collector: StatusCollector) {
    suspend fun run() {
        flow.collect(FlowCollectorAdapter(collector))
    }
}
