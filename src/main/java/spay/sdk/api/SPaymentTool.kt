package spay.sdk.api

/**
 * What the buyer pays with: the order screen loads the cards or the payment accounts.
 */
enum class SPaymentTool {
    CARDS,
    PAYMENT_ACCOUNTS,
}
