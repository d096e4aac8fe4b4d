package spay.payment

/**
 * Base of the errors of creating an OTP, for one phone (CreateOtpSystemOrInternalError).
 */
abstract class OtpError(phone: String)
