/*
 * Collects the flow into the handler while the owner is at least in minState, restarting each time
 * it returns.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun ItemLifecycleCollectLambda(owner: ItemLifecycleHost, minState: Lifecycle.State, flow: kotlinx.coroutines.flow.e_2, collector: ItemValueHandler) = owner.repeatOnLifecycle(minState) { flow.collect { value -> collector(value) } }
