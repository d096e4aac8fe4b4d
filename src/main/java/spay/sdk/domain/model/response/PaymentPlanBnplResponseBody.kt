package spay.sdk.domain.model.response

/**
 * The BNPL plan of an order: whether paying in parts is on, and the payments of its graph.
 */
data class PaymentPlanBnplResponseBody(
    val isBnplEnabled: Boolean,
    val graphBnpl: GraphBnpl?,
) {
    data class GraphBnpl(val payments: List<Payment>?)

    data class Payment(val amount: Long)
}
