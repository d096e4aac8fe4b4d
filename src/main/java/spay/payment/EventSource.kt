package spay.payment

/**
 * Base type of PaymentEventSource.
 */
interface EventSource
