/*
 * Passes the collect task and the dispatcher to the holder's execute and suspends until that call
 * returns.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher

class DispatchedCollectLambda(
    private val holder: SettingsHolder,
    private val task: CollectTask,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke() {
        holder.execute(task, dispatcher)
    }
}
