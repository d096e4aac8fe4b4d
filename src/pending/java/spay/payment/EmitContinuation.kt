/*
 * Emits null once into the collector and returns whatever emit returns.
 */
package spay.payment

class EmitContinuation(private val flowCollector: ResultCollector) {
    suspend fun run(): Any? {
        return flowCollector.emit(null)
    }
}
