/*
 * Collects the flow into the handler each time the lifecycle reaches the given state, and cancels
 * collection when it falls below that state; run returns once the lifecycle is destroyed.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class LifecycleRepeatLambda(
    private val lifecycleOwner: LifecycleScreen,
    private val state: Lifecycle.State,
    private val flow: Flow<Any>,
    private val handler: LifecycleScreen
) {

    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(state) {
            flow.collect(handler)
        }
    }
}
