/*
 * Ties card collection to the fragment's lifecycle. repeatOnLifecycle starts a fresh
 * CardsFlowCollector each time the lifecycle reaches minState and cancels it when the lifecycle
 * falls below that state. run returns only once the lifecycle is destroyed.
 */
package spay.payment

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleCardsCollector(
    private val lifecycleOwner: ScreenFragment,
    private val minState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val handler: StateCollector,
    private val context: Context,
) {

    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(minState) {
            CardsFlowCollector(
                flow,
                handler,
                context,
            ).run()
        }
    }
}
