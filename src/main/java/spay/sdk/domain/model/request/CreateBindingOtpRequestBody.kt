package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/createBindingOtp request.
 */
class CreateBindingOtpRequestBody
