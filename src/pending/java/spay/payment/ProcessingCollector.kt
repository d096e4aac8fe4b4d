/*
 * Collects the Unit flow into a ProcessingSink that wraps target, until the flow completes.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class ProcessingCollector(
    private val source: Flow<Unit>,
    private val target: ProcessingTarget
) {
    suspend fun run() {
        source.collect(ProcessingSink(target))
    }
}
