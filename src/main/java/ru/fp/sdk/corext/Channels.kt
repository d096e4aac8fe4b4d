package ru.fp.sdk.corext

import kotlinx.coroutines.flow.MutableSharedFlow
import ru.fp.sdk.corext.global.Callback

/** The client's event channel and the scope its tasks run in. */
class Channels(@JvmField val owner: LaunchScope) {
    val events = MutableSharedFlow<Callback>(extraBufferCapacity = 16)
}
