package spay.payment

/**
 * Base type of CancelledState, DefaultPaymentState, ProcessingState, SuccessState.
 */
abstract class PaymentState
