/*
 * Keeps a map from display id to report entry and the display listener registered with the
 * DisplayManager. scanDisplays passes each listed display to onDisplayAdded, then attaches a
 * DisplayChangeListener and stores it. watchDisplays later takes that stored listener and passes
 * it to DisplayListenerRemover on the main dispatcher. Cache writes run under a mutex with a
 * compare-and-set loop, and each write restarts the PendingEntriesCleaner job. Ids that
 * isDisplayAvailable accepts are never cached.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.WindowManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class DisplayMonitor(
    internal val scope: TaskScope,
    internal val contextHolder: ContextSource,
    internal val config: StateHolder2
) : ReceiverLifecycle {

    /**
     * Set by scanDisplays after attaching; null before that and after watchDisplays claims it.
     */
    private val listenerState = MutableStateFlow<DisplayManager.DisplayListener?>(null)
    /**
     * Never changed in place; each writer swaps in a whole new map.
     */
    internal val cacheState = MutableStateFlow<Map<Int, ReportItem>>(HashMap())
    /**
     * Latest PendingEntriesCleaner job; each cache write cancels it and launches a replacement.
     */
    private val jobState = MutableStateFlow<Job?>(null)

    /**
     * Serialises the check-then-insert steps of registerDisplay and onDisplayAdded so they cannot
     * interleave.
     */
    private val mutex = Mutex()
    private val displayHelper = DisplayHelper(scope, config)
    /**
     * Both are built on first use rather than at construction, and each factory gets this monitor.
     */
    private val sourceLazy = lazy(LaunchProbeFactory(this))
    private val contextLazy = lazy(ContextFactory(this))

    override fun start() {
        (scope as LaunchScope).launch(WatchDisplaysBlock(this))
    }

    suspend fun watchDisplays() {
        displayHelper.release((contextHolder as ContextSourceImpl).appContext)
        while (true) {
            val current = listenerState.value
            // The compare-and-set hands the listener over at most once; if it was already null,
            // the call ends.
            if (listenerState.compareAndSet(current, null)) {
                current ?: return
                val dm = getDisplayManager() ?: return
                withContext(Dispatchers.Main.immediate, DisplayListenerRemover(dm, current))
                break
            }
        }
    }

    internal suspend fun registerDisplay(c: Int) {
        mutex.lock()
        try {
            // An available id is not cached.
            if (isDisplayAvailable(c)) return
            val existing = cacheState.value[c]
            // A cached entry keeps its id and hardware info and only has isNew reset to false;
            // otherwise c is wrapped in IntKey and probed.
            val item = if (existing != null) {
                ReportItem(isNew = false, displayId = existing.displayId, hardwareInfo = existing.hardwareInfo)
            } else {
                ReportItem(isNew = false, displayId = IntKey(c), hardwareInfo = sourceLazy.value.probeDisplay(c))
            }
            // Retries until no other writer replaced the map between the read and the swap.
            while (true) {
                val oldMap = cacheState.value
                val newMap = oldMap.toMutableMap().also { it[c] = item }
                if (cacheState.compareAndSet(oldMap, newMap)) break
            }
            while (true) {
                val oldJ = jobState.value
                // Cancelling first means each insert restarts the cleaner instead of stacking
                // jobs.
                oldJ?.cancel()
                val j = (scope as LaunchScope).launch(PendingEntriesCleaner(this@DisplayMonitor))
                if (jobState.compareAndSet(oldJ, j)) break
            }
        } finally {
            mutex.unlock()
        }
    }

    internal suspend fun scanDisplays() {
        val dm = getDisplayManager() ?: return
        val result = withContext(Dispatchers.Main.immediate, DisplaysFetcher(dm))
        // A null array or null elements are skipped.
        result?.let { arr ->
            arr.forEach { d -> d?.let { onDisplayAdded(it, it.displayId) } }
        }
        val listener = DisplayChangeListener(this)
        withContext(Dispatchers.Main.immediate, ListenerAttach(dm, listener))
        // The listener is stored only after it is attached, so a later watchDisplays can find it.
        listenerState.value = listener
    }

    internal suspend fun onDisplayAdded(d: Display?, c: Int) {
        mutex.lock()
        try {
            if (isDisplayAvailable(c)) return
            // 2 is Display.FLAG_SECURE
            if (d != null && (d.flags and 2) != 0) return
            val info = DisplayUtils.toDisplayInfo(d, c)
            val hwInfo = sourceLazy.value.probeDisplay(c)
            // Unlike registerDisplay, entries added here are marked new and always re-probed.
            val ri = ReportItem(isNew = true, displayId = info, hardwareInfo = hwInfo)
            while (true) {
                val oldMap = cacheState.value
                // Map plus pair builds a new map and replaces any existing entry for c.
                val newMap = oldMap + (c to ri)
                if (cacheState.compareAndSet(oldMap, newMap)) break
            }
            while (true) {
                val oldJ = jobState.value
                oldJ?.cancel()
                val j = (scope as LaunchScope).launch(PendingEntriesCleaner(this@DisplayMonitor))
                if (jobState.compareAndSet(oldJ, j)) break
            }
        } finally {
            mutex.unlock()
        }
    }

    fun isDisplayAvailable(i: Int): Boolean {
        // Id 0 counts as available without any lookup.
        if (i == 0) return true
        @Suppress("DEPRECATION")
        val defDisplay = try {
            val wm = contextLazy.value.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        if (defDisplay?.displayId == i) return true
        val dm = getDisplayManager()
        // 2 is Display.FLAG_SECURE
        val activeIds = dm?.displays?.mapNotNull { if ((it.flags and 2) != 0) it.displayId else null } ?: emptyList()
        return activeIds.contains(i)
    }

    /**
     * A missing service makes the cast throw too; everything except cancellation yields null, and
     * callers then return early.
     */
    fun getDisplayManager(): DisplayManager? = try {
        (contextHolder as ContextSourceImpl).appContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }
}
