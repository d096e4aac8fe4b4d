/*
 * Forwards every value the flow emits to the collector, in order.
 */
package spay.payment

suspend fun FlowCollectLambda5(flow: kotlinx.coroutines.flow.e_2, collector: FlowValueHandler) = flow.collect { value -> collector(value) }
