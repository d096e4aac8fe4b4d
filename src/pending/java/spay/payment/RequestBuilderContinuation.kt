/*
 * Calls the factory's createRequest with a null first argument and false, and returns whatever it
 * yields.
 */
package spay.payment

import okhttp3.Request

internal class RequestBuilderContinuation(
    private val requestBuilder: RequestFactory
) {
    private var builder: Request.Builder? = null
    private var result: Any? = null
    private var owner: RequestFactory = requestBuilder
    private var label: Int = 0

    suspend fun run(): Any? {
        return requestBuilder.createRequest(null, false)
    }
}
