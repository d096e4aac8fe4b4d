package spay.payment

/**
 * Base type of DefaultPolicy.
 */
abstract class BasePolicy
