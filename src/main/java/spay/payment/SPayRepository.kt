package spay.payment

/**
 * The payment repository, handed from the DI graph to the use cases.
 */
interface SPayRepository
