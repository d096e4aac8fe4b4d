package ru.fp.sdk.corext

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.fp.sdk.corext.global.Callback

/** Posts [callback] to the client's events (the proxy-failure report of PinnedConnectionHandler). */
class FetchTask(
    private val channels: Channels,
    private val callback: Callback,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        channels.events.emit(callback)
    }
}
