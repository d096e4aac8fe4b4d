/*
 * Collects the flow, passing every value through a TdscdmaCellRecord built around the callback.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

internal class FlowCollectLambda4(
    private val flow: Flow<Any>,
    private val callback: StateObserver
) {

    suspend fun run() {
        flow.collect(TdscdmaCellRecord(callback))
    }
}
