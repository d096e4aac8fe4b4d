/*
 * Calls the service's execute with null and returns its result.
 */
package spay.payment

internal class ServiceCallContinuation(
    private val service: SdkApiService
) {
    private var result: Any? = null
    private var owner: SdkApiService = service
    private var label: Int = 0

    suspend fun run(): Any? {
        return service.execute(null)
    }
}
