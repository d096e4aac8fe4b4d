package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v3/bindingSession request.
 */
class BindingV3SessionIdRequestBody
