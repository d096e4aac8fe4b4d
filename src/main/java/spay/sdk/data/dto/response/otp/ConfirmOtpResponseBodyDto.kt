package spay.sdk.data.dto.response.otp

/**
 * Reply of the sdk-gateway confirmOtp call, as Gson reads it.
 */
class ConfirmOtpResponseBodyDto
