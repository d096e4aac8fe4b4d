package ru.evtatia.sdk.marchcompose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/**
 * Pass channel elements to onElement within the lifecycle of the composition's owner
 */
@Composable
fun <E> ReceiveChannel<E>.observe(onElement: suspend (E) -> Unit) {
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(Unit) {
        // Launched in lifecycleScope rather than the effect's scope, and cancelled when the
        // composable leaves composition.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            for (element in this@observe) {
                onElement.invoke(element)
            }
        }
        try {
            awaitCancellation()
        } finally {
            job.cancel()
        }
    }
}

/**
 * Mapping from model to ui model
 */
@Composable
fun <T, R> Flow<T>.observeFlowAsUiState(
    initial: R,
    mapToUiState: (T) -> R
): State<R> {
    // Without keys, the first mapToUiState is kept across recompositions; later lambdas are
    // ignored.
    val activityStatePresentation = remember {
        asLiveData().map {
            mapToUiState(it)
        }
    }
    // initial is shown until the LiveData emits its first mapped value.
    return activityStatePresentation.observeAsState(initial)
}
