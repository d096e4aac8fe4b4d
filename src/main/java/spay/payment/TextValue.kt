package spay.payment

/**
 * A text shown by a hint or an OTP state.
 */
interface TextValue
