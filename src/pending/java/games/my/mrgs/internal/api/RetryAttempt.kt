package games.my.mrgs.internal.api

/**
 * @property [request] original request
 * @property [response] last response
 * @property [failure] last failure
 */
class RetryAttempt(
    val request: HttpRequest,
    val response: HttpResponse?,
    val failure: Throwable?
)
