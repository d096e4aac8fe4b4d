package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v2/payOnline request.
 */
class PayOnlineRequestBody
