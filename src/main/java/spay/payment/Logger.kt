package spay.payment

/**
 * Base type of DefaultLogger.
 */
interface Logger
