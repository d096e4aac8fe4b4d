/*
 * Sends a request through the chain and resends it while the retry configuration's predicates ask
 * for it, up to maxRetries extra times, sleeping the configured delay between sends. Each send has
 * a User-Agent and a fresh unique id. After a retried response, the previous id and the fail
 * reason travel as headers. The final response records the time before the first send and after
 * the last.
 */
package games.my.mrgs.internal.api

import app.util.Threads
import games.my.mrgs.MRGS
internal class RetryRequestInterceptorV2(
    block: HttpRequestRetry.Configuration.() -> Unit = {}
) : Interceptor2 {

    private val configuration: HttpRequestRetry.Configuration = HttpRequestRetry.Configuration().apply(block)

    override fun intercept(chain: Interceptor2.Chain): Response2 {
        val originalRequest = chain.request()
        val originalUserAgentRequest = addUserAgent(originalRequest)
        var request = addUniqueRequestId(originalUserAgentRequest)
        // A retry configuration set on the request overrides the one built in this interceptor.
        val configuration = chain.request().retryConfig ?: this.configuration
        val maxRetry: Int = configuration.maxRetries
        var attempt = 0
        var response: Response2? = null
        var exception: Throwable? = null
        val sentAtMillis = System.currentTimeMillis()
        while (true) {
            try {
                response = chain.proceed(request)
                // With maxRetries 2 the chain is called at most three times, for attempts 0, 1 and
                // 2.
                if (attempt >= maxRetry) break
                if (!configuration.responsePredicate
                        .invoke(RetryAttempt2(attempt), chain.request(), response)
                ) break
            } catch (e: Throwable) {
                exception = e
                // Exceptions are rethrown once retries are used up or when the failure predicate
                // declines another try.
                if (attempt >= maxRetry) throw e
                if (!configuration.failurePredicate
                        .invoke(RetryAttempt2(attempt), chain.request(), e)
                ) throw e
            }
            attempt++
            val retryAttempt = RetryAttempt(
                request = chain.request(),
                response = response,
                failure = exception,
            )
            // The delay gets the already incremented count, so the first wait is computed for
            // attempt 1.
            val retryDelayMillis = configuration.delay(retryAttempt, attempt)
            Threads.sleep(retryDelayMillis.toLong())
            response?.let {
                request = addRetryHeaders(request = request, response = it)
            }
        }
        val receivedAtMillis = System.currentTimeMillis()
        // The loop ends only by a break after a successful proceed, so response is set here.
        return response!!.newBuilder()
            .sentAtMillis(sentAtMillis)
            .receivedAtMillis(receivedAtMillis)
            .build()
    }


    private fun addRetryHeaders(request: Request2, response: Response2): Request2 {
        // remove the current unique id header (if any)
        val header = request.headers.firstOrNull { it.name == "mrgs-request-unique-id" }
        header?.let {
            request.headers.remove(header)
        }
        // The fail reason reads like "code: 503 message: Service Unavailable".
        val response = "code: ${response.code} message: ${response.message}"
        return request.toBuilder()
            .addHeader("mrgs-request-unique-id", MRGS.generateUniqueIdNew())
            .addHeader("mrgs-previous-request-identifier", header?.value.orEmpty())
            .addHeader("mrgs-previous-request-fail-reason", response)
            .build()
    }

    private fun addUniqueRequestId(request: Request2): Request2 {
        return request.toBuilder()
            .addHeader("mrgs-request-unique-id", MRGS.generateUniqueIdNew())
            .build()
    }

    private fun addUserAgent(request: Request2): Request2 {
        return request.toBuilder()
            .addHeader("User-Agent", "MRGSHTTPRequest")
            .build()
    }

}
