/*
 * Collects the nullable flow into a StateCollector through StateFlowCollector, suspending until it
 * completes.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

internal class StateCollectLambda<T>(
    private val f: Flow<T?>,
    private val collector: StateCollector<T>
) {
    suspend operator fun invoke() = f.collect(StateFlowCollector(collector))
}
