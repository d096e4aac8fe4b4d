package spay.payment

/**
 * Base type of DefaultValidator.
 */
abstract class BaseState
