package spay.payment

/**
 * Base of the results of the device and binding checks.
 */
abstract class BaseCheckResult
