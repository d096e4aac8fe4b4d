package spay.payment

/**
 * Base of the results of the device and binding checks, and of the errors and retries that the
 * order screen shows as its state.
 */
abstract class BaseCheckResult : BnplOutcome()
