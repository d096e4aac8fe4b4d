package games.my.mrgs.internal.api

/**
 * @property [request] original request
 * @property [response] last response
 * @property [failure] last failure
 */
class RetryAttempt(
    val request: Request2,
    val response: Response2?,
    val failure: Throwable?
)
