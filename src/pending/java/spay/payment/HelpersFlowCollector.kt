/*
 * Forwards each emitted list to the helpers adapter, which updates its items with the new values.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

internal class HelpersFlowCollector(
    private val helpersState: SPayFragment2,
) : FlowCollector<List<Any?>> {

    override suspend fun emit(value: List<Any?>) {
        helpersState.helpersAdapter.updateItems(value)
    }
}
