/*
 * A suspending function object that hands FlowCollectAction, built from the flow and the
 * collector, to repeatOnLifecycle on the owner. That block starts each time the owner reaches
 * minState and is cancelled when the owner falls below it. The scope argument is unused.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Обертка над [repeatOnLifecycle] для сбора данных из [flow].
 */
internal class LifecycleCollectLambda(
    private val lifecycleOwner: ScreenViewModel,
    private val minState: Lifecycle.State,
    private val flow: Flow<*>,
    private val collector: ScreenViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle suspends until the owner is destroyed, so invoke returns only then.
        lifecycleOwner.repeatOnLifecycle(minState, FlowCollectAction(flow, null, collector))
    }
}
