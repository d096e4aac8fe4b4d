package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/createOtp request.
 */
class CreateOtpSdkRequestBody(val phoneNumber: String? = null)
