package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The SDK's state store, handed from the DI graph to the view models and use cases: what they
 * dispatch (an action, an event, a use case's result) becomes its state.
 */
interface SdkReducer {
    val state: StateFlow<Any?>

    fun dispatch(action: Any)

    fun reduce(event: Any) = dispatch(event)

    suspend fun reduce(event: Any, dispatcher: CoroutineDispatcher) = withContext(dispatcher) { dispatch(event) }

    fun process(event: Any) = dispatch(event)
}
