package spay.sdk.api.model

import spay.sdk.api.PaymentResult

/**
 * The merchant's payment: its authorization, login and order, and the callback that hears the result.
 */
class SPaymentRequest(
    val authorization: String,
    val merchantLogin: String?,
    val orderId: String?,
    val phoneNumber: String? = null,
    val callback: (PaymentResult) -> Unit,
)
