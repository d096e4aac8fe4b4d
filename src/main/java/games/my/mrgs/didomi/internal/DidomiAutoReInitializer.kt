/*
 * Retries Didomi initialization after errors. When an error event arrives while the SDK is not
 * ready and retrying is enabled, it posts one delayed callback on the main looper. After three
 * seconds that callback runs the supplied listener, unless Didomi has become ready or retrying was
 * disabled in the meantime. A ready event marks the MRGSDidomiState module initialized and cancels
 * any pending callback.
 */
package games.my.mrgs.didomi.internal

import torberel.ComplianceController
import android.os.Handler
import android.os.Looper
import games.my.mrgs.MRGSLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent
import java.util.concurrent.atomic.AtomicBoolean

class DidomiAutoReInitializer(
    private val didomi: Didomi,
    private val listener: () -> Unit
) : EventListener() {

    private companion object {

        /**
         * Delay in milliseconds between an error event and the retry it schedules.
         */
        private const val REINIT_INTERVAL_MS = 3_000L
    }

    /**
     * Read in both error handling and the posted callback; volatile makes a write from setEnabled
     * visible to those readers.
     */
    @Volatile
    private var enabled = true
    /**
     * True from posting the callback until it runs or is cancelled, so repeated errors do not
     * stack extra callbacks.
     */
    private val reinitScheduled = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())

    // One instance, so that the posted callback can be removed again
    private val reinitRunnable = Runnable { reinitialize() }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun error(event: ErrorEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onError: ${event.errorMessage}")
        // Schedule a single delayed reinitialization while Didomi is not ready
        if (!didomi.isReady && enabled && !reinitScheduled.get()) {
            reinitScheduled.set(true)
            handler.postDelayed(reinitRunnable, REINIT_INTERVAL_MS)
        }
    }

    private fun reinitialize() {
        // Cleared before the checks, so a later error can schedule a fresh retry even when this
        // one is skipped.
        reinitScheduled.set(false)
        if (didomi.isReady) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: Didomi is ready.")
            return
        }
        if (!enabled) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: AutoReInitializer was disabled.")
            return
        }
        // The listener performs the actual retry; if it fails again, a new error event schedules
        // the next attempt.
        listener.invoke()
    }

    override fun ready(event: ReadyEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onReady")
        (ComplianceController.getModule(MRGSDidomiState::class.java) as MRGSDidomiState).markInitialized()
        // Cancels a pending retry, because Didomi is already ready.
        if (reinitScheduled.get()) {
            reinitScheduled.set(false)
            handler.removeCallbacks(reinitRunnable)
        }
    }
}
