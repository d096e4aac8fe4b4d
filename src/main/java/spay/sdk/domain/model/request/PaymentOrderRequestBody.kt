package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/paymentOrder request; meta carries the payer's "ip".
 */
data class PaymentOrderRequestBody(
    val sessionId: String,
    val merchantLogin: String?,
    val bankInvoiceId: String?,
    val extraParams: String?,
    val meta: Map<String, String>,
)
