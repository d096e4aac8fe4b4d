/*
 * Collects the state flow until cancelled, handing each value to an ActionDispatchCollector around
 * the sink.
 */
package spay.payment

import kotlinx.coroutines.flow.StateFlow

internal class FlowCollectSinkLambda(
    private val flow: StateFlow<Any>,
    private val sink: ParamFormatter
) {

    suspend fun run() {
        flow.collect(ActionDispatchCollector(sink))
    }
}
