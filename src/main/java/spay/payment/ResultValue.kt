package spay.payment

/**
 * Base type of ValueWrapper.
 */
abstract class ResultValue
