/*
 * Retries Didomi initialization after errors. An error while Didomi is not ready posts one delayed
 * retry to the main looper. A ready event marks the shared MRGSDidomiState as initialized and
 * cancels any retry still queued. setEnabled can switch retries off, and the flag is checked both
 * when scheduling and again when the retry runs.
 */
package games.my.mrgs.didomi.internal

import android.os.Handler
import android.os.Looper

import games.my.mrgs.MRGSLog

import torberel.ComplianceController

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Auto re-initialization strategy:
 *  - on error event (while Didomi is not ready and no re-initialization is pending), schedule a delayed re-initialization
 *  - on ready event, cancel the pending re-initialization
 */
internal class AutoReInitializer(
    private val didomi: Didomi,
    private val reInitializeAction: () -> Unit
) : EventListener() {

    @Volatile
    private var autoReInitEnabled = true
    /**
     * Set before posting and cleared on ready or when the retry runs, so further errors within the
     * 3000 ms delay do not queue more retries.
     */
    private val pending = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())
    private val reInitRunnable = Runnable { reInitializeIfNeeded() }

    fun setEnabled(enabled: Boolean) {
        autoReInitEnabled = enabled
    }

    override fun error(event: ErrorEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onError: ${event.errorMessage}")
        if (!didomi.isReady && autoReInitEnabled && !pending.get()) {
            pending.set(true)
            handler.postDelayed(reInitRunnable, RE_INIT_DELAY_MS)
        }
    }

    override fun ready(event: ReadyEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onReady")
        val state = ComplianceController.getModule(MRGSDidomiState::class.java)
        (state as MRGSDidomiState).markInitialized()
        if (pending.get()) {
            pending.set(false)
            handler.removeCallbacks(reInitRunnable)
        }
    }

    private fun reInitializeIfNeeded() {
        // Cleared first so a later error, including one raised by reInitializeAction, can schedule
        // the next retry.
        pending.set(false)
        if (didomi.isReady) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: Didomi is ready.")
        } else if (!autoReInitEnabled) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: AutoReInitializer was disabled.")
        } else {
            reInitializeAction()
        }
    }
}

private const val RE_INIT_DELAY_MS = 3000L
