package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/** The SDK session that the monitors, the token refresher and the sender share. */
class StateHolder2(
    val scope: CoroutineScope,
    val executor: LaunchScope,
) {
    val stateMachine = StateMachine()

    private val eventFlow = MutableSharedFlow<Any>()
    val events: SharedFlow<Any> = eventFlow

    val savedList = MutableStateFlow<Any?>(null)

    suspend fun emit(event: Any) {
        eventFlow.emit(event)
    }

    fun saveList(list: Any) {
        savedList.value = list
    }
}

/** The current state of the SDK session. */
class StateMachine {
    val state = MutableStateFlow<StateEvent?>(null)
}
