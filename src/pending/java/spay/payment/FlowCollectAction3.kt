/*
 * Collects the StateFlow through a CancelableCollector, and since StateFlow collection never ends
 * normally, run exits only by exception.
 */
package spay.payment

import kotlinx.coroutines.flow.StateFlow
class FlowCollectAction3(
    private val flow: StateFlow<*>,
    private val target: StateConsumer,
) {

    suspend fun run() = flow.collect(CancelableCollector(target))
}
