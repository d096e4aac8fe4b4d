/*
 * Collects a state flow into a renderer only while the fragment's lifecycle is at least minState,
 * and restarts collection each time the lifecycle re-enters that state.
 */
package spay.payment

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

class LifecycleCollectLambda3(
    private val lifecycleOwner: SdkFragment,
    private val minState: Lifecycle.State,
    private val stateFlow: StateFlow<Any>,
    private val collector: StateRenderer,
    private val screen: SdkFragment,
    private val context: Context,
) {
    suspend operator fun invoke() {
        lifecycleOwner.repeatOnLifecycle(minState) {
            // A fresh RepeatedCollectLambda is built on each restart, and repeatOnLifecycle
            // cancels it when the lifecycle drops below minState.
            RepeatedCollectLambda(stateFlow, null, collector, screen, context).invoke()
        }
    }
}
