package spay.payment

/**
 * Status carried by a PaymentTokenResult.
 */
abstract class PaymentTokenStatus
