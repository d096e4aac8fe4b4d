/*
 * Collects the flow while the owner is at least in minState, invoking collector, itself a
 * LifecycleHost, for each value.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleFlowCollectLambda(owner: LifecycleHost, minState: Lifecycle.State, flow: kotlinx.coroutines.flow.u_2, collector: LifecycleHost) = owner.repeatOnLifecycle(minState) { flow.collect { value -> collector(value) } }
