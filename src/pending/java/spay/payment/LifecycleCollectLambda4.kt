/*
 * Collects view states from flow while the fragment is at least in minState, and sends each of the
 * three handled kinds to the matching collector method.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollectLambda4(
    val lifecycleOwner: ScreenFragment,
    val minState: Lifecycle.State,
    val flow: kotlinx.coroutines.flow.u_2<PartsWrapperViewState>,
    val collector: StateCollector,
) {
    suspend operator fun invoke() {
        // Collection is cancelled when the lifecycle drops below minState and restarted when it
        // returns, and the call suspends until the lifecycle is destroyed.
        lifecycleOwner.repeatOnLifecycle(minState) {
            flow.collect { viewState ->
                when (viewState) {
                    is BnplViewState -> collector.collectBnplState(viewState)
                    is BnplUpdateState -> collector.collectBnplUpdateState(viewState)
                    is InitialState -> collector.collectInitialState(viewState)
                }
            }
        }
    }
}
