/*
 * Carries an OTP binding confirmation request together with the phone number and a timer time for
 * one use-case call.
 */
package spay.payment

import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody

data class ConfirmBindingOtpCodeUseCaseRequestParams(
    val request: ConfirmBindingOtpRequestBody,
    val mobilePhone: String,
    val timerTime: Long
)
