package spay.sdk.domain.model.response.listOfCards

/**
 * The buyer's cards (or payment accounts) for an order, with the order's amount.
 */
data class ListOfCardsResponseBody(
    val orderInfo: OrderInfo,
    val paymentToolInfo: PaymentToolInfo,
    val promoInfo: PromoInfo? = null,
) {
    /** The gateway's promo banners for a buyer with no card to pay with; a button opens its deep link. */
    data class PromoInfo(val banners: List<BannerData>?) {
        data class BannerData(
            val buttons: List<Button>?,
            val actions: List<String>?,
            val screenHeight: Int?,
            @Transient val imageBitmap: android.graphics.Bitmap? = null,
        )

        data class Button(val text: String?, val deeplink: String?)
    }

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
