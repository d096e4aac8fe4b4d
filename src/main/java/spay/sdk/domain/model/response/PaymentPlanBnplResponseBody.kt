package spay.sdk.domain.model.response

/**
 * The BNPL plan of an order: whether paying in parts is on, the payments of its graph under its
 * header, and the offer text with the agreements' links.
 */
data class PaymentPlanBnplResponseBody(
    val isBnplEnabled: Boolean,
    val graphBnpl: GraphBnpl?,
    val offerText: String? = null,
) {
    data class GraphBnpl(val payments: List<Payment>?, val header: String? = null)

    data class Payment(val amount: Long, val date: String? = null, val currencyCode: String? = null)
}
