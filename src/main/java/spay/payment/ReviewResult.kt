package spay.payment

/**
 * Base type of RejectedResult.
 */
abstract class ReviewResult
