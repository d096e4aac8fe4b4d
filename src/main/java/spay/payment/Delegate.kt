package spay.payment

/**
 * Base type of NoOpDelegate, NoOpInterceptor.
 */
interface Delegate
