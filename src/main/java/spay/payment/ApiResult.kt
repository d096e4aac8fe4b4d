package spay.payment

/**
 * Base of the results of an API call: an error, or the reply's body.
 */
sealed class ApiResult

/** A call that got its reply; [body] is the parsed reply. */
class Permissions(val body: Any?) : ApiResult()
