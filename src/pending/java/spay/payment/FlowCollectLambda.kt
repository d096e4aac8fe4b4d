package spay.payment

import kotlinx.coroutines.flow.u_2

class FlowCollectLambda<T>(
    private val f: u_2<T>,
    private val collector: FlowConsumer<T>
) {
    /**
     * Suspends until f finishes, passing values through FlowConsumerCollector.
     */
    suspend operator fun invoke() = f.collect(FlowConsumerCollector(collector))
}
