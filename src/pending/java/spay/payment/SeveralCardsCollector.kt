/*
 * Turns each CardsState into true for SEVERAL_CARDS and false otherwise.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

class SeveralCardsCollector(
    private val delegate: FlowCollector<Boolean>
) : FlowCollector<CardsState> {

    override suspend fun emit(value: CardsState) {
        delegate.emit(value == CardsState.SEVERAL_CARDS)
    }
}
