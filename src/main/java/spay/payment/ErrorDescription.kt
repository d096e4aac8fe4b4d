package spay.payment

/**
 * Text that describes an OTP error to the user.
 */
interface ErrorDescription
