/*
 * A suspending function object that hands FlowCollectAction3, built from the flow and the logs
 * fragment, to repeatOnLifecycle on that fragment. That block starts each time the fragment
 * reaches minState and is cancelled when the fragment falls below it. The scope argument is
 * unused.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Обертка над [repeatOnLifecycle] для сбора данных из [flow].
 */
internal class StateCollectLambda3(
    private val lifecycleOwner: LoggerLogsFragment,
    private val minState: Lifecycle.State,
    private val flow: Flow<*>,
    private val collector: LoggerLogsFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle suspends until the fragment is destroyed, so invoke returns only then.
        lifecycleOwner.repeatOnLifecycle(minState, FlowCollectAction3(flow, null, collector))
    }
}
