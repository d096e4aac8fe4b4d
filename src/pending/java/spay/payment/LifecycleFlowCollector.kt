/*
 * Runs ScreenFlowCollectBlock each time the owner reaches minState and cancels it when the
 * lifecycle falls below that state. collect suspends until the lifecycle is destroyed.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleFlowCollector(
    private val owner: BaseScreen,
    private val minState: Lifecycle.State,
    private val flow: Flow<*>,
    private val scope: BaseScreen
) {
    suspend fun collect() {
        owner.repeatOnLifecycle(minState) {
            ScreenFlowCollectBlock(flow, scope).run()
        }
    }
}
