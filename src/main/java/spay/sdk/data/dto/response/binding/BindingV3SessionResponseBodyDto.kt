package spay.sdk.data.dto.response.binding

/**
 * Reply of the sdk-gateway v3 bindingSession call, as Gson reads it.
 */
class BindingV3SessionResponseBodyDto
