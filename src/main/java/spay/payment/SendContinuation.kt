package spay.payment

/**
 * Base type of ClearCardAction, SingletonTaskE, SingletonTaskF.
 */
abstract class SendContinuation
