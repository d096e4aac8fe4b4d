package games.my.mrgs.internal

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the consent module reports how consent ended: the latest status (null until one is
 * reported) and each report as an event, for the modules that wait on it.
 */
class ConsentStatusTracker private constructor() {

    val stateSource: MutableStateFlow<ConsentStatus?> = MutableStateFlow(null)

    val eventSource: MutableSharedFlow<ConsentStatus> = MutableSharedFlow(replay = 0, extraBufferCapacity = 8)

    object Reporter {
        @JvmStatic
        fun report(status: ConsentStatus) {
            instance.stateSource.value = status
            instance.eventSource.tryEmit(status)
        }
    }

    companion object {
        @JvmField
        val instance = ConsentStatusTracker()
    }
}
