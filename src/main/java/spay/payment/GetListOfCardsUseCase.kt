package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import spay.sdk.domain.model.OrderScreenOutcome

/** The card fetch reads its loader and params under these names. */
typealias CardsLoader = GetListOfCardsUseCase
typealias ListOfCardsParams = ListOfCardsRequest

/**
 * Loads the buyer's cards for the order screen: pending (when none are cached), then the cards or
 * the error, each as the cards' outcome of an [OrderScreenOutcome].
 */
class GetListOfCardsUseCase(
    val sPayRepository: SPayRepository,
    val sPayDataContract: SPayDataContract,
) {
    operator fun invoke(request: ListOfCardsRequest, context: CoroutineDispatcher): Flow<OrderScreenOutcome> = flow {
        CardsFetchLambda(this@GetListOfCardsUseCase, request, context).run { outcome ->
            emit(OrderScreenOutcome(listCardsOutcome = outcome as BnplOutcome))
        }
    }.flowOn(context)
}
