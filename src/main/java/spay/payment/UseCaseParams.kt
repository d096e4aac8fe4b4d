package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

// The params that the order screen's use cases are called with.

data class ListOfCardsRequest(val autorization: String, val body: ListOfCardsRequestBody)

data class BnplPlanParams(val orderId: String?, val body: PaymentBnplPlanRequestBody)

data class SpasiboBonusesParams(val requestBody: SpasiboBonusesRequestBody)

/** The card load offered again after a lost connection: [invoke] gives its flow anew. */
class CardsRetryLambda(
    private val cardsLoader: CardsLoader,
    private val params: ListOfCardsParams,
    private val dispatcher: CoroutineDispatcher,
) : suspend () -> Unit {
    override suspend fun invoke() {
        cardsLoader(params, dispatcher).collect {}
    }
}
