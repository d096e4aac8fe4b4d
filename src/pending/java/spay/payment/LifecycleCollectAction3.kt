/*
 * Runs a FlowCollectLambda over the u_2 flow and screen while owner is at least minState and
 * cancels it below that state. run returns at destruction.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.u_2

class LifecycleCollectAction3(
    private val owner: StateCollectingScreen,
    private val minState: Lifecycle.State,
    private val flow: u_2<*>,
    private val screen: StateCollectingScreen,
) {

    suspend fun run() {
        owner.repeatOnLifecycle(minState, FlowCollectLambda(flow, screen))
    }
}
