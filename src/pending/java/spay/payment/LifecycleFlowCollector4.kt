/*
 * Applies the same lifecycle-bound pattern: each time minState is reached, a new CollectBlock runs
 * over the flow with the handler, and it is cancelled when the lifecycle drops below that state.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleFlowCollector4(
    private val lifecycleOwner: FileEntry, private val minState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val handler: FileEntry,
) {
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(minState) {
            CollectBlock(flow, null, handler).invoke()
        }
    }
}
