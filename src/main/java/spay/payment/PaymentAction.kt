package spay.payment

/**
 * Base type of ReadyPaymentAction.
 */
interface PaymentAction
