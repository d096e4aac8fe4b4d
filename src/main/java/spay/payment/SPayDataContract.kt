package spay.payment

import kotlinx.coroutines.flow.StateFlow
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.OrderScreenDataResponse

/**
 * The payment flow's shared data, handed from the DI graph to its use cases and view models: how
 * the order is paid, and what the order screen loaded.
 */
interface SPayDataContract {
    val strategy: StateFlow<PayStrategy>

    fun saveCardsListAndBnplResponse(response: OrderScreenDataResponse)
}
