/*
 * Collects the Unit flow into an AppGroupCollector that wraps the given collector.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class SourceCollector(
    private val source: Flow<Unit>,
    private val collector: AppGroup
) {
    suspend fun run() {
        source.collect(AppGroupCollector(collector))
    }
}
