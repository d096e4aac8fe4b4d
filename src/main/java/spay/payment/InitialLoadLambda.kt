package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class InitialLoadLambda(
    private val owner: BonusesPaymentReset,
    private val collector: SpasiboBonusesParams,
    private val dispatcher: CoroutineDispatcher
) : suspend () -> Unit {

    /**
     * Each invocation loads the bonuses again (SpasiboBonusesFlowLambda) from the owner, the params and the
     * dispatcher.
     */
    override suspend fun invoke() {
        flow(SpasiboBonusesFlowLambda(owner, collector, dispatcher)).collect {}
    }
}
