package ru.evtatia.sdk.march

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds the state of one feature and runs its logic on each action: [initial] gives the first
 * [Out], [logic] the function from (state, action) to the next [Out]. States go to [states] in the
 * order they are shown, effects to [effects] (each taken once), failures of the commands to
 * [exceptions]. The screen passes its actions to [handleAction].
 */
class RuntimeViewModel<S, A, E>(
    featureName: String,
    initial: RuntimeScope<S, A, E>.() -> Out<S, A>,
    logic: RuntimeScope<S, A, E>.() -> (S, A) -> Out<S, A>
) : ViewModel() {

    private val actions = Channel<A>(Channel.UNLIMITED)
    private val stateFlow = MutableSharedFlow<S>(replay = 1, extraBufferCapacity = Channel.UNLIMITED)
    private val effectChannel = Channel<E>(Channel.UNLIMITED)
    private val exceptionChannel = Channel<Throwable>(Channel.UNLIMITED)

    val states: Flow<S> = stateFlow
    val effects: ReceiveChannel<E> = effectChannel
    val exceptions: ReceiveChannel<Throwable> = exceptionChannel

    init {
        val scope = RuntimeScope<S, A, E>(
            showState = { state ->
                stateFlow.emit(state)
                actions.receive()
            },
            showEffect = { effectChannel.send(it) },
            source = { actions.receive() }
        )
        val reduce = scope.logic()
        viewModelScope.launch(CoroutineName(featureName)) {
            // One loop applies the logic, so each action meets the state left by the one before.
            val results = Channel<A>(Channel.UNLIMITED)
            var out = scope.initial()
            while (true) {
                for (command in out.commands) {
                    launch {
                        try {
                            command { results.send(it) }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            exceptionChannel.send(e)
                        }
                    }
                }
                out = reduce(out.state, results.receive())
            }
        }
    }

    fun handleAction(action: A) {
        actions.trySend(action)
    }
}
