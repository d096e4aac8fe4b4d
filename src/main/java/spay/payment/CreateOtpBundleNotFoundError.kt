/*
 * An OTP error that carries its description and passes the phone number on to BaseOtpError.
 */
package spay.payment

internal data class CreateOtpBundleNotFoundError(
    override val description: ErrorDescription,
    val phone: String
) : BaseOtpError(phone = phone)
