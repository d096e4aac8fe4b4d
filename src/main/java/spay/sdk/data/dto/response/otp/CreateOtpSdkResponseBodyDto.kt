package spay.sdk.data.dto.response.otp

/**
 * Reply of the sdk-gateway createOtp call, as Gson reads it.
 */
class CreateOtpSdkResponseBodyDto
