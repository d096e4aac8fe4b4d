package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.OrderScreenOutcome

// The steps of BnplBonusesLoader's order-screen load: the cards' outcome joined with the BNPL plan's
// or the bonuses', each step's state published to the outcome store, a failure shown as an error.

class BnplCombineLambda : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(cards: Any?, bnpl: Any?): Any? =
        (cards as OrderScreenOutcome).copy(bnplOutcome = bnpl as BnplOutcome?)
}

class BonusesCombineLambda : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(cards: Any?, bonuses: Any?): Any? =
        (cards as OrderScreenOutcome).copy(spasiboOutcome = bonuses as BnplOutcome?)
}

class DefaultParamsLambda : suspend (Any?) -> Any? {
    override suspend fun invoke(cards: Any?): Any? = cards
}

/** Each outcome of [upstream] mapped by [OrderOutcomeFlow] and published to the interactor's store. */
class OrderScreenStateFlow(
    private val upstream: Flow<*>,
    private val interactor: OrderScreenInteractor,
    private val params: OrderScreenRequestParams,
    private val dispatcher: CoroutineDispatcher,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(OrderOutcomeFlow({ state ->
            (interactor.sPayStorage as SPayStorageImpl).mutableOutcomeState.value = state as Outcome
            collector.emit(state)
        }, interactor, params, dispatcher))
    }
}

/** A load that failed shows the generic error. */
class InteractorErrorLambda(private val interactor: OrderScreenInteractor) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        (interactor.sPayStorage as SPayStorageImpl).mutableOutcomeState.value =
            Outcome(state = ExceptionEvent(error.message ?: error.toString()), isError = true)
    }
}
