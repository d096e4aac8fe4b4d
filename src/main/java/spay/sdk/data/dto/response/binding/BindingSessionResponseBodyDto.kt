package spay.sdk.data.dto.response.binding

/**
 * Reply of the sdk-gateway bindingSession call, as Gson reads it.
 */
class BindingSessionResponseBodyDto
