package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/confirmOtp request.
 */
class ConfirmOtpRequestBody
