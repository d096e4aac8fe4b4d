package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway sessionId call, as Gson reads it.
 */
class SessionIdResponseBodyDto
