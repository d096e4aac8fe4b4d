/*
 * While owner is at least minState, a ContextCollectingLambda runs over the flow with handler and
 * context. It is cancelled below that state and restarted when owner returns to it, and run ends
 * once owner is destroyed.
 */
package spay.payment

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.u_2

class LifecycleContextAction(
    private val owner: ContextCollectingScreen,
    private val minState: Lifecycle.State,
    private val flow: u_2<*>,
    private val handler: ContextEventHandler,
    private val context: Context,
) {
    suspend fun run() {
        owner.repeatOnLifecycle(
            minState, ContextCollectingLambda(flow, handler, context),
        )
    }
}
