/*
 * Starts a CollectingLambda over the flow and fragment each time owner reaches minState and
 * cancels it when owner drops below that state. run suspends until owner is destroyed.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleCollectAction(
    private val owner: SPayFragment2,
    private val minState: Lifecycle.State,
    private val flow: Flow<*>,
    private val fragment: SPayFragment2,
) {

    suspend fun run() {
        owner.repeatOnLifecycle(
            minState,
            CollectingLambda(flow, fragment),
        )
    }
}
