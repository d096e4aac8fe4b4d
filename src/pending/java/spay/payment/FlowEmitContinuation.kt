/*
 * Calls the owner's emit with null and returns what it gives back.
 */
package spay.payment

internal class FlowEmitContinuation(
    private val owner: ScreenStateCollector
) {
    private var result: Any? = null
    private var label: Int = 0

    suspend fun run(): Any? {
        return owner.emit(null)
    }
}
