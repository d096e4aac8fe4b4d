/*
 * Launches a coroutine in lifecycleScope that, through repeatOnLifecycle, collects the flow each
 * time the owner reaches the state and cancels collection below it; cancelling the returned Job
 * ends it all.
 */
package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Собирает [flow], пока жизненный цикл находится не ниже состояния [state]. */
internal inline fun <T> LifecycleOwner.collectLifecycle(
    state: Lifecycle.State,
    flow: Flow<T>,
    crossinline collect: suspend (T) -> Unit,
): Job = lifecycleScope.launch {
    repeatOnLifecycle(state) {
        flow.collect { collect(it) }
    }
}
