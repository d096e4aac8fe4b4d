package spay.sdk.data.dto.response.binding

/**
 * Reply of the sdk-gateway createBindingOtp call, as Gson reads it.
 */
class CreateBindingOtpResponseBodyDto
