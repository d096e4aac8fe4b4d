package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway listCards and listPaymentAccounts request: the merchant and its order.
 */
data class ListOfCardsRequestBody(
    val merchantLogin: String?,
    val orderId: String?,
)
