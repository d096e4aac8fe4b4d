/*
 * Restarts collection of the flow into the FetchAction handler whenever the lifecycle reaches
 * state, and cancels it when the lifecycle drops below; run returns after the lifecycle is
 * destroyed.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class LifecycleRepeatSinkLambda(
    private val lifecycleOwner: LifecycleHost,
    private val state: Lifecycle.State,
    private val flow: Flow<Any>,
    private val handler: FetchAction
) {

    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(state) {
            flow.collect(handler)
        }
    }
}
