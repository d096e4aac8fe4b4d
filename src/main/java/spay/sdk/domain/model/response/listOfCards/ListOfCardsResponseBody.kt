package spay.sdk.domain.model.response.listOfCards

/**
 * The buyer's cards (or payment accounts) for an order, with the order's amount.
 */
data class ListOfCardsResponseBody(
    val orderInfo: OrderInfo,
    val paymentToolInfo: PaymentToolInfo,
) {
    data class OrderInfo(val orderAmount: PaymentToolInfo.Tool.AmountData?)

    data class PaymentToolInfo(val toolList: List<Tool>?) {
        data class Tool(
            val priorityCard: Boolean,
            val amountData: AmountData?,
            val cardNumber: String? = null,
        ) {
            data class AmountData(val amount: Long, val currency: String?)
        }
    }
}
