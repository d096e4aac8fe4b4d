package spay.sdk.api

/**
 * What the merchant's request callback hears when a payment ends.
 */
sealed class PaymentResult {
    /** The order was paid (the bank's return link, "Paid" on the pay screen, the 3-D Secure page, a plan in parts). */
    data class Success(val orderId: String?) : PaymentResult()

    /** The order was not paid: the buyer gave the payment up or closed the SDK's screen first. */
    data class Cancelled(val orderId: String?) : PaymentResult()
}
