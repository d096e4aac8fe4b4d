package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow

/** The screens read the same store under this name. */
typealias OrderScreenStateHolder = SPayStorageImpl

/**
 * The one outcome store of the payment graph; the order screen's interactor writes it.
 */
class SPayStorageImpl : SPayStorage {
    val mutableOutcomeState = MutableStateFlow(Outcome(state = PendingState(CardsPending())))
    override val outcomeState get() = mutableOutcomeState
}
