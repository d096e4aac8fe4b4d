/*
 * A BNPL outcome that pairs OTP-creation params with an action for success.
 */
package spay.payment

internal data class PerformCreateOTPRequest(
	val request: CreateOtpSdkUseCaseParams,
	val actionOnSuccess: OnSuccessAction,
) : BnplOutcome()
