package spay.payment

/**
 * The payment flow's shared data, handed from the DI graph to its use cases and view models.
 */
interface SPayDataContract
