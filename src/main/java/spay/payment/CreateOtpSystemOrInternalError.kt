/*
 * OTP error carrying an error description; the phone also goes to OtpError.
 */
package spay.payment

internal data class CreateOtpSystemOrInternalError(
    val description: ErrorDescription,
    val phone: String
) : OtpError(phone)
