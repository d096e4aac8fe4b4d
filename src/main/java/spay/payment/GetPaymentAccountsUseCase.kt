package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import spay.sdk.domain.model.OrderScreenOutcome
import spay.sdk.domain.model.response.ContentResponse

/**
 * Loads the buyer's payment accounts for the order screen, as [GetListOfCardsUseCase] loads cards.
 */
class GetPaymentAccountsUseCase(val sPayRepository: SPayRepository) {
    operator fun invoke(request: ListOfCardsRequest, context: CoroutineDispatcher): Flow<OrderScreenOutcome> = flow {
        emit(OrderScreenOutcome(PendingState(CardsPending())))
        val state = when (val response = sPayRepository.getPaymentAccounts(request.body)) {
            is ContentResponse.Success -> response.data?.let { CardsLoadedState(it) } ?: return@flow
            is ContentResponse.Failure -> MessageErrorState(response.error.toString())
        }
        emit(OrderScreenOutcome(state))
    }.flowOn(context)
}
