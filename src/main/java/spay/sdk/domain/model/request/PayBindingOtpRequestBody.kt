package spay.sdk.domain.model.request

/**
 * The payBindingOtp request.
 */
data class PayBindingOtpRequestBody(
    val sessionId: String
)
