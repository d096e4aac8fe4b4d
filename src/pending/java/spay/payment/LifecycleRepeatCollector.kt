/*
 * Renders a StateFlow's values while the owner is at least in the given lifecycle state.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class LifecycleRepeatCollector(
	private val owner: LifecycleSource,
	private val state: Lifecycle.State,
	private val flow: StateFlow<*>,
	private val collector: LifecycleSource,
) : suspend CoroutineScope.() -> Unit {
	override suspend fun CoroutineScope.invoke() {
		owner.repeatOnLifecycle(state) {
			// A StateFlow replays its current value to each new collector, so render runs again
			// each time the owner returns to the state.
			flow.collect { collector.render(it) }
		}
	}
}
