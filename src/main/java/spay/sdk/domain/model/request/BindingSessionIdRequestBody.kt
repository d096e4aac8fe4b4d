package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/bindingSession request.
 */
class BindingSessionIdRequestBody
