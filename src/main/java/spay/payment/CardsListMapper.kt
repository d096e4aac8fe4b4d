/*
 * Extracts an order response's tool list, returning null when the response or any nested level
 * along the path is null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool

class CardsListMapper {

    suspend fun map(orderInfoResponse: OrderScreenDataResponse?): List<Tool>? {
        return orderInfoResponse?.listCardsData?.paymentToolInfo?.toolList
    }
}
