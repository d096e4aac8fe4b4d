package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow

/** The one store of the payment graph, under the names its callers cast it to. */
typealias DefaultSdkReducer = SdkReducerImpl
typealias SdkStore = SdkReducerImpl
typealias ReducerStore = SdkReducerImpl

/**
 * The store of the payment graph: the last thing dispatched is its state.
 */
class SdkReducerImpl : SdkReducer {
    override val state = MutableStateFlow<Any?>(null)

    override fun dispatch(action: Any) {
        state.value = action
    }
}
