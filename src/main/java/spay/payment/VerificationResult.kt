package spay.payment

/**
 * Base type of FailedResult, VerifiedResult.
 */
abstract class VerificationResult
