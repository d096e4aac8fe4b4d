package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.internal.api.Interceptor2 as Interceptor
import games.my.mrgs.internal.api.Response2 as HttpResponse
import java.util.concurrent.TimeUnit

@RestrictTo(RestrictTo.Scope.LIBRARY)
class RetryRequestInterceptor(private val maxTries: Int) : Interceptor {

    private val defaultRetryDelay = TimeUnit.SECONDS.toMillis(3)

    private fun canRetry(response: HttpResponse?): Boolean {
        // A missing response is treated as retryable, the same as a failing status.
        if (response == null) return true
        val code = response.getCode()
        return code != 200 && code != 400 && code != 404
    }

    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        var response = chain.proceed(chain.request())
        var tries = 0
        // Retrying continues only for statuses other than 200, 400 and 404. A maxTries of zero or
        // less leaves only the first call.
        while (tries < maxTries && canRetry(response)) {
            tries++
            try {
                // The delay grows linearly: 3 s, then 6 s, then 9 s. An interrupt ends the retries
                // and the last response is returned.
                Thread.sleep(defaultRetryDelay * tries)
            } catch (e: InterruptedException) {
                // Sets the interrupt flag again so that code further up can still see the
                // interruption.
                Thread.currentThread().interrupt()
                return response
            }

            response = chain.proceed(chain.request())
        }
        return response
    }
}
