/*
 * Restarts a CollectingLambda2 over the flow and screen whenever owner reaches minState and
 * cancels it below that state. run returns once owner is destroyed.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleCollectAction2(
    private val owner: CollectingScreen,
    private val minState: Lifecycle.State,
    private val flow: Flow<*>,
    private val screen: CollectingScreen,
) {

    suspend fun run() {
        owner.repeatOnLifecycle(minState, CollectingLambda2(flow, screen))
    }
}
