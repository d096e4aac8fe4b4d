package spay.payment

import kotlinx.coroutines.flow.StateFlow

/**
 * The order screen's outcome as the payment flow keeps it: its state and the selected card.
 */
interface SPayStorage {
    val outcomeState: StateFlow<Outcome>
}
