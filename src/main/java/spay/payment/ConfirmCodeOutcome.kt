package spay.payment

/**
 * Base of the outcomes of confirming an OTP code (ConfirmCodeLifetimeExpired).
 */
abstract class ConfirmCodeOutcome
