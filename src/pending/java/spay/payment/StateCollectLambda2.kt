/*
 * Collects the flow through a HelpersFlowCollector around the fragment, suspending until
 * collection ends.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class StateCollectLambda2(private val flow: Flow<*>, private val handler: SPayFragment2) {
    suspend fun run() {
        flow.collect(HelpersFlowCollector(handler))
    }
}
