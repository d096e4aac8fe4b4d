/*
 * Feeds each StateFlow value to the observer through ObserverAdapter. A StateFlow never completes,
 * so run suspends until it is cancelled.
 */
package spay.payment

class ObserverCollector(
    private val flow: kotlinx.coroutines.flow.StateFlow<Any?>,
    private val observer: AppGroup,
) {

    suspend fun run() {

        flow.collect(ObserverAdapter(observer))
    }
}
