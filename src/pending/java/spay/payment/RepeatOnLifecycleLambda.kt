/*
 * A suspend block that collects the flow into the collector each time the owner's lifecycle
 * reaches the given state, and cancels that collection when the lifecycle drops below it; the
 * scope argument is not used.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class RepeatOnLifecycleLambda(
    private val owner: FileEntry,
    private val state: Lifecycle.State,
    private val flow: Flow<*>,
    private val collector: StateCollector
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(state) {
            flow.collect(collector)
        }
    }
}
