package spay.sdk.api

/**
 * What the merchant's request callback hears when a payment ends.
 */
sealed class PaymentResult {
    /** The buyer came back from the bank through the SDK's return link. */
    data class Success(val orderId: String?) : PaymentResult()
}
