/*
 * Repeats a request whenever the status is anything other than 200, 400 or 404, making up to
 * retryCount extra attempts with a delay that grows each time, and returns the last response
 * received.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.internal.api.Interceptor2
import games.my.mrgs.internal.api.Response2
import java.util.concurrent.TimeUnit

internal class RetryInterceptor(private val retryCount: Int) : Interceptor2 {
    private val retryDelayMillis = TimeUnit.SECONDS.toMillis(3)

    override fun intercept(chain: Interceptor2.Chain): Response2 {
        var response = chain.proceed(chain.request())
        var currentRetryCount = 0
        while (currentRetryCount < retryCount && shouldRetry(response)) {
            currentRetryCount++
            try {
                // The delay grows linearly at 3 s, 6 s, 9 s, and so on. On interrupt the interrupt
                // flag is restored and the latest response is returned without further tries.
                Thread.sleep(retryDelayMillis * currentRetryCount)
            } catch (ignored: InterruptedException) {
                Thread.currentThread().interrupt()
                return response
            }
            response = chain.proceed(chain.request())
        }
        return response
    }

    fun shouldRetry(response: Response2?): Boolean {
        if (response == null) {
            return true
        }

        // Every other code, including other 2xx codes, counts as retryable.
        val statusCode = response.getCode()

        // Ретраи идут для всех кодов кроме 200, 400, 404
        return statusCode != 200 && statusCode != 400 && statusCode != 404
    }
}
