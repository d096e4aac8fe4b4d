package spay.sdk.data.dto.response

/**
 * Error body of an sdk-gateway reply, as Gson reads it (ErrorParser).
 */
class SPayErrorDto
