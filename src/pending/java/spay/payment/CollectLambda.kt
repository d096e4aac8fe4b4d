/*
 * Collects the flow until it completes, passing each value to a ViewStateCollector that wraps the
 * given collector.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

class CollectLambda(
    private val flow: Flow<Any>,
    private val collector: ViewCollector,
) {
    suspend operator fun invoke() = flow.collect(
        ViewStateCollector(collector)
    )
}
