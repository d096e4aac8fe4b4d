package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway payBinding (v1 and v2) request.
 */
class PayBindingRequestBody
