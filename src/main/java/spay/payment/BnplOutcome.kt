package spay.payment

/**
 * Base of the outcomes the payment flow hands on to its screens.
 */
abstract class BnplOutcome
