package spay.sdk.data.dto.response.listOfCards

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/**
 * Reply of the sdk-gateway listCards and listPaymentAccounts call, as Gson reads it.
 */
class ListOfCardsResponseBodyDto(
    val orderInfo: ListOfCardsResponseBody.OrderInfo?,
    val paymentToolInfo: ListOfCardsResponseBody.PaymentToolInfo?,
    val promoInfo: ListOfCardsResponseBody.PromoInfo?,
) {
    fun toModel() = ListOfCardsResponseBody(
        orderInfo ?: ListOfCardsResponseBody.OrderInfo(null),
        paymentToolInfo ?: ListOfCardsResponseBody.PaymentToolInfo(null),
        promoInfo,
    )
}
