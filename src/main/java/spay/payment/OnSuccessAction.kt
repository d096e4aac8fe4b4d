package spay.payment

/**
 * What runs once a PerformCreateOTPRequest has succeeded.
 */
interface OnSuccessAction
