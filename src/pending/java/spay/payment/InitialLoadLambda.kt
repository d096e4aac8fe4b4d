package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.g_2

internal class InitialLoadLambda(
    private val owner: BonusesPaymentReset,
    private val collector: BonusesCollector,
    private val dispatcher: CoroutineDispatcher
) : suspend () -> Unit {

    /**
     * Each invocation builds a new BonusesFlowLambda from the owner, the collector and the
     * dispatcher.
     */
    override suspend fun invoke() {
        g_2.D(BonusesFlowLambda(owner, collector, dispatcher))
    }
}
