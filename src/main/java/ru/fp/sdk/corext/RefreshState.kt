package ru.fp.sdk.corext

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * TokenRefresher's bookkeeping: whether a refresh runs ([active]), when the last one ended
 * ([count], in milliseconds since the epoch) and the interval after which the next is due
 * ([timestamp], in milliseconds).
 */
class RefreshState(val timestamp: Long) {
    val active = MutableStateFlow(false)
    val count = MutableStateFlow(0L)
}

/** Creates TokenRefresher's state, with no minimum interval between refreshes. */
object RefreshStateFactory : () -> RefreshState {
    override fun invoke(): RefreshState = RefreshState(0L)
}
