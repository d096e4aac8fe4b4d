package spay.payment

/**
 * The SDK's secure preferences (PaymentConstants) for a context.
 */
class PaymentConstantsFactory(val context: android.content.Context) : PaymentConstants
