/*
 * Lifecycle-bound helpers that feed a state flow and two channels into UI callbacks. States are
 * skipped when equal to the last one delivered, and channel elements are handed over one at a time
 * while the owner is started.
 */
package ru.evtatia.sdk.march

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collect ui state
 */
fun <S> Flow<S>.collectAsState(
    lifecycleOwner: LifecycleOwner,
    onState: (S) -> Unit
) {
    // Kept outside repeatOnLifecycle, so after a stop and restart an unchanged replayed state is
    // not delivered again.
    var lastState: S? = null
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect {
                if (lastState != it) {
                    lastState = it
                    onState(it)
                }
            }
        }
    }
}

/**
 * Collect actions (effects and failures)
 */
fun <E> ReceiveChannel<E>.observe(lifecycleOwner: LifecycleOwner, onElement: (E) -> Unit) {
    // Each element is received once, and launchWhenStarted suspends delivery below STARTED instead
    // of dropping elements.
    lifecycleOwner.lifecycleScope.launchWhenStarted {
        for (element in this@observe) {
            onElement.invoke(element)
        }
    }
}

/**
 * Collect ui state, effects and failures
 */
fun <S, A, E> RuntimeViewModel<S, A, E>.collectStateAndEffects(
    lifecycleOwner: LifecycleOwner,
    onState: (S) -> Unit,
    onEffect: (E) -> Unit,
    onFail: (Throwable) -> Unit
) {
    states.collectAsState(lifecycleOwner, onState)
    effects.observe(lifecycleOwner, onEffect)
    exceptions.observe(lifecycleOwner, onFail)
}
