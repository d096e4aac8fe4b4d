package spay.payment

/**
 * Base of the places a payment is continued at.
 */
abstract class PaymentTarget
