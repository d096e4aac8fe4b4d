package games.my.mrgs.internal.api

import java.io.IOException
import java.net.HttpURLConnection

/**
 * When [RetryRequestInterceptorV2] sends a request again and how long it waits first. By default
 * like the service's first retry interceptor: up to 3 retries of a failed connection or of an
 * answer other than 200, 400 and 404, waiting 3 s, 6 s, 9 s.
 */
class HttpRequestRetry {

    class Configuration {
        var maxRetries: Int = 3
            private set

        var responsePredicate: (RetryAttempt2, Request2, Response2) -> Boolean = { _, _, response ->
            response.code != HttpURLConnection.HTTP_OK &&
                response.code != HttpURLConnection.HTTP_BAD_REQUEST &&
                response.code != HttpURLConnection.HTTP_NOT_FOUND
        }
            private set

        var failurePredicate: (RetryAttempt2, Request2, Throwable) -> Boolean = { _, _, failure ->
            failure is IOException
        }
            private set

        private var exponential = false

        fun maxRetries(retries: Int) {
            maxRetries = retries
        }

        /** Retries an answer for which [block] is true. */
        fun retryIf(block: (Request2, Response2) -> Boolean) {
            responsePredicate = { _, request, response -> block(request, response) }
        }

        /** Doubles the wait on each retry (3 s, 6 s, 12 s ...) instead of adding 3 s. */
        fun exponentialDelay(enabled: Boolean) {
            exponential = enabled
        }

        /** The wait before retry number [attempt] (1 for the first retry), in milliseconds. */
        fun delay(retryAttempt: RetryAttempt, attempt: Int): Long {
            val step = RetryInterceptor.retryDelayMillis
            return if (exponential) step shl (attempt - 1) else step * attempt
        }
    }
}

/** The number of the attempt that a retry predicate looks at, counted from 0. */
class RetryAttempt2(val attempt: Int)
