package spay.payment

/**
 * State of the anti-fraud review (FraudMonCheckResult2).
 */
abstract class FraudMonReviewState
