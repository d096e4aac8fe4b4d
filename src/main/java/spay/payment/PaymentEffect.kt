package spay.payment

/**
 * Base of the side effects the payment store runs.
 */
abstract class PaymentEffect
