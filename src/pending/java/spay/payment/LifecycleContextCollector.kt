/*
 * A receiver-style suspend lambda that hands each flow value, together with a Context, to a
 * StateCollector while the fragment is at least in the given state.
 */
package spay.payment

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleContextCollector<T>(
	private val owner: ScreenFragment,
	private val state: Lifecycle.State,
	private val flow: Flow<T>,
	private val action: StateCollector,
	private val context: Context,
) : suspend CoroutineScope.() -> Unit {
	@Suppress("IgnoredReturnValue")
	override suspend fun CoroutineScope.invoke() {
		// Collection is cancelled below the state and restarted when the state is reached again.
		owner.repeatOnLifecycle(state) {
			flow.collect { action.handle(it, context) }
		}
	}
}
