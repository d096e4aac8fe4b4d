package spay.payment

/**
 * Gives the application context to the SDK's parts.
 */
interface ContextHolderApi
