package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

class CardsListMapper {

    /**
     * A null response gives null; otherwise the card list is returned unchanged.
     */
    suspend fun map(orderInfoResponse: OrderScreenDataResponse?): List<CardInListResponse>? {
        return orderInfoResponse?.listOfCardsResponseBody
    }
}
