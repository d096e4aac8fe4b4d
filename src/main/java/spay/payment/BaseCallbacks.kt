package spay.payment

/**
 * Base type of NoOpCallbacks, NoOpErrorHandler.
 */
abstract class BaseCallbacks
