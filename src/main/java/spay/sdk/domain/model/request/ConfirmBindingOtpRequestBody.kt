package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/confirmBindingOtp request.
 */
class ConfirmBindingOtpRequestBody(val otpCode: String? = null)
