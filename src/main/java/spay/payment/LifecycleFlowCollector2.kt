/*
 * A suspend lambda that renders each flow value on a ScreenRenderer only while the fragment is at
 * least in the given lifecycle state.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class LifecycleFlowCollector2<T>(
	private val owner: SPayFragment,
	private val state: Lifecycle.State,
	private val flow: Flow<T>,
	private val collector: ScreenRenderer,
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(p1: CoroutineScope) {
		// Collection is cancelled when the state is left and restarted from a fresh collect when
		// it returns.
		owner.repeatOnLifecycle(state) {
			flow.collect { collector.render(it) }
		}
	}
}
