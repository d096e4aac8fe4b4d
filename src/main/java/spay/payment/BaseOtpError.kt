package spay.payment

/**
 * Base of the OTP errors that carry a description, for one phone (CreateOtpBundleNotFoundError).
 */
abstract class BaseOtpError(phone: String) {
    abstract val description: ErrorDescription
}
