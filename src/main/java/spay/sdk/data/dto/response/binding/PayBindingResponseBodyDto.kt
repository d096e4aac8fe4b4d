package spay.sdk.data.dto.response.binding

/**
 * Reply of the sdk-gateway v2 payBinding call, as Gson reads it.
 */
class PayBindingResponseBodyDto
