package spay.payment

/**
 * Base type of DefaultHandler.
 */
interface HandlerType
