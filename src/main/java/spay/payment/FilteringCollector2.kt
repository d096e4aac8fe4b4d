/*
 * Wraps a collector so that only FraudMonReview values reach it.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector2(
	private val downstream: FlowCollector<Any>,
) : FlowCollector<Any> {
	override suspend fun emit(value: Any) {
		// Any other value is dropped without error.
		if (value is FraudMonReview) {
			downstream.emit(value)
		}
	}
}
