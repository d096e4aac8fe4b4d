package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway sessionId call, as Gson reads it: the payment session's id, and the
 * state and nonce that the bank's authorization reads (FakeBankAuthCoroutine).
 */
class SessionIdResponseBodyDto(val sessionId: String?, val state: String?, val nonce: String?)
