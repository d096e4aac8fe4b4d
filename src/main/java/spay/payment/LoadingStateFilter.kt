/*
 * Unwraps each emitted Outcome and forwards its state to the delegate as a LoadingState.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateFilter(
    private val delegate: FlowCollector<LoadingState>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Both casts throw ClassCastException on any other value type.
        delegate.emit((value as Outcome).state as LoadingState)
    }
}
