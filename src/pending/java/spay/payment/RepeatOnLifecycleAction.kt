/*
 * Suspending action that, when invoked, wraps the flow and host in a RefreshConfig and calls
 * repeatOnLifecycle on owner with minState and that config.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class RepeatOnLifecycleAction(
    private val owner: LifecycleHost,
    private val minState: Lifecycle.State,
    private val flow: StateFlow<*>,
    private val host: LifecycleHost,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = RefreshConfig(flow, null, host)
        owner.repeatOnLifecycle(minState, config)
    }
}
