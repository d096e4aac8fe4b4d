/*
 * Loads the list of cards and emits result states into a collector. It first emits a pending state
 * when no cards are cached, then one state mapped from the repository response. Failures map to
 * API-error, no-internet, timeout or message states, and a success with a body becomes a loaded
 * state.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class CardsFetchLambda(
    private val cardsLoader: CardsLoader,
    private val params: ListOfCardsParams,
    private val dispatcher: CoroutineDispatcher
) {
    suspend fun run(collector: FlowCollector<Any>) {
        // Without cached cards the pending state is shown before the request
        val cards = (cardsLoader.sPayDataContract as SPayDataContractImpl).cardList()
        // Null and empty lists are treated alike; when cards exist the caller gets no pending
        // state, only the later result.
        if (cards == null || cards.isEmpty()) {
            collector.emit(PendingState(CardsPending()))
        }

        // The request runs even when cards are cached; the cast fails unless the repository is an
        // SPayRepositoryImpl.
        val response = (cardsLoader.sPayRepository as SPayRepositoryImpl).getListOfCards(params.body)
        val state: ResultState? = when (response) {
            is ContentResponse.Failure -> when (response.error) {
                is ErrorEntity.ApiError -> ApiErrorState(response.error)
                // The retry object gets the same loader, params and dispatcher, so a retry repeats
                // this exact request.
                ErrorEntity.NoInternet -> NoInternetState(CardsRetryLambda(cardsLoader, params, dispatcher))
                ErrorEntity.TimeOut -> TimeoutState()
                ErrorEntity.Unknown -> MessageErrorState("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u0430\u044f \u0438\u043b\u0438 \u0432\u043d\u0443\u0442\u0440\u0435\u043d\u043d\u044f\u044f \u043e\u0448\u0438\u0431\u043a\u0430")
                else -> MessageErrorState("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 \u0437\u0430\u043f\u0440\u043e\u0441\u0430 \u0438\u043b\u0438 \u043e\u0442\u0432\u0435\u0442\u0430")
            }
            is ContentResponse.Success -> {
                // A success without a body leaves state null, so nothing is emitted after any
                // pending state.
                val data = response.data as ListOfCardsResponseBody?
                if (data != null) {
                    CardsLoadedState(data)
                } else {
                    null
                }
            }
        }

        if (state != null) {
            collector.emit(state)
        }
    }
}
