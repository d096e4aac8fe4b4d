package ru.fp.sdk.corext

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// The blocks and helpers that DisplayMonitor starts and reads.

/** One cached display: new until PendingEntriesCleaner hands it to the session. */
data class ReportItem(val isNew: Boolean, val displayId: Any, val hardwareInfo: DisplayHardware?)

/** A display known only by its id. */
data class IntKey(val id: Int)

/** A display as it was seen when added. */
data class DisplayDetails(val id: Int, val name: String?, val flags: Int)

/** Size and refresh rate of a display's current mode. */
data class DisplayHardware(val width: Int, val height: Int, val refreshRate: Float)

object DisplayUtils {
    fun toDisplayInfo(display: Display?, id: Int): DisplayDetails =
        DisplayDetails(id, display?.name, display?.flags ?: 0)
}

/** Reads the hardware of a display through the monitor's DisplayManager. */
class DisplayProbe(private val monitor: DisplayMonitor) {
    fun probeDisplay(id: Int): DisplayHardware? {
        val mode = monitor.getDisplayManager()?.getDisplay(id)?.mode ?: return null
        return DisplayHardware(mode.physicalWidth, mode.physicalHeight, mode.refreshRate)
    }
}

class LaunchProbeFactory(private val monitor: DisplayMonitor) : () -> DisplayProbe {
    override fun invoke(): DisplayProbe = DisplayProbe(monitor)
}

class ContextFactory(private val monitor: DisplayMonitor) : () -> Context {
    override fun invoke(): Context = (monitor.contextHolder as ContextSourceImpl).appContext
}

/** Display-side resources of the monitor that stopping frees; it holds none beyond the listener. */
class DisplayHelper(private val scope: TaskScope, private val config: StateHolder2) {
    fun release(context: Context) {}
}

/** The block start() launches: scan the displays and attach the listener. */
class WatchDisplaysBlock(private val monitor: DisplayMonitor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = monitor.scanDisplays()
}

class DisplaysFetcher(private val dm: DisplayManager) : suspend (CoroutineScope) -> Array<Display>? {
    override suspend fun invoke(scope: CoroutineScope): Array<Display>? = dm.displays
}

class ListenerAttach(private val dm: DisplayManager, private val listener: DisplayManager.DisplayListener) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dm.registerDisplayListener(listener, null)
}

class DisplayListenerRemover(private val dm: DisplayManager, private val listener: DisplayManager.DisplayListener) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dm.unregisterDisplayListener(listener)
}

/** Passes display events to the monitor: an added display is read whole, a changed or removed one by id. */
class DisplayChangeListener(private val monitor: DisplayMonitor) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        (monitor.scope as LaunchScope).launch { monitor.onDisplayAdded(monitor.getDisplayManager()?.getDisplay(displayId), displayId) }
    }

    override fun onDisplayChanged(displayId: Int) {
        (monitor.scope as LaunchScope).launch { monitor.registerDisplay(displayId) }
    }

    override fun onDisplayRemoved(displayId: Int) {
        (monitor.scope as LaunchScope).launch { monitor.registerDisplay(displayId) }
    }
}

/**
 * Restarted on every cache change, so it runs once changes settle: hands each new entry to the
 * session and keeps it cached as no longer new.
 */
class PendingEntriesCleaner(private val monitor: DisplayMonitor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(SETTLE_MS)
        while (true) {
            val old = monitor.cacheState.value
            val pending = old.filterValues { it.isNew }
            if (pending.isEmpty()) return
            if (monitor.cacheState.compareAndSet(old, old.mapValues { it.value.copy(isNew = false) })) {
                pending.values.forEach { monitor.config.emit(it) }
                return
            }
        }
    }

    companion object {
        const val SETTLE_MS = 500L
    }
}
