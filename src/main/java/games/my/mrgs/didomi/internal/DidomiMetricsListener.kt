/*
 * Turns Didomi notice, preference and consent events into integer codes sent through MRGSMetrics.
 * Codes recorded before enableMetrics are queued in pendingMetrics. enableMetrics then sets the
 * flag and submits a flush on the shared executor, which sends the queued codes in order and
 * clears the queue under its lock.
 */
package games.my.mrgs.didomi.internal

import app.util.Threads
import games.my.mrgs.MRGSMetrics
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

class DidomiMetricsListener(
    private val didomi: Didomi
) : EventListener() {

    @Volatile
    private var metricsReady: Boolean = false
    /**
     * Also serves as the lock for every read and write of the queue.
     */
    private val pendingMetrics: MutableList<Int> = mutableListOf()

    fun enableMetrics() {
        metricsReady = true
        // The backlog is sent on the executor, not on the caller's thread.
        scheduleFlush()
    }

    private fun flushPendingMetrics() {
        synchronized(pendingMetrics) {
            for (metric in pendingMetrics) {
                MRGSMetrics.addMetric(
                    -20,
                    1,
                    0,
                    metric
                )
            }
            pendingMetrics.clear()
        }
    }

    fun scheduleFlush() {
        // Nothing is submitted for an empty queue; the flush takes the lock again and sends
        // whatever the queue holds at that moment.
        if (synchronized(pendingMetrics) { pendingMetrics.isNotEmpty() }) {
            Threads.getExecutor().submit {
                flushPendingMetrics()
            }
        }
    }

    override fun showNotice(event: ShowNoticeEvent) {
        recordMetric(0)
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // Preferences opened without the notice also count as a notice view
        if (!didomi.isNoticeVisible) {
            recordMetric(0)
            recordMetric(9)
        }
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        // Each change records 1, then at most one level code, then one code per accepted purpose.
        // Example: a partial choice with only "cookies" accepted records 1, 4, 6.
        recordMetric(1)
        val status = didomi.userStatus
        when (status.toAcceptanceLevel()) {
            AcceptanceLevel.ACCEPTED_ALL -> recordMetric(2)
            AcceptanceLevel.DECLINED_ALL -> recordMetric(3)
            AcceptanceLevel.PARTIAL -> recordMetric(4)
            else -> { }
        }
        if (status.purposes.isPurposeAccepted("cookies")) {
            recordMetric(6)
        }
        if (status.purposes.isPurposeAccepted("create_ads_profile")) {
            recordMetric(7)
        }
        if (status.purposes.isPurposeAccepted("select_personalized_ads")) {
            recordMetric(8)
        }
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        recordMetric(5)
    }

    // Metrics recorded before enableMetrics() are queued and sent later
    fun recordMetric(metric: Int) {
        if (metricsReady) {
            MRGSMetrics.addMetric(
                -20,
                1,
                0,
                metric
            )
        } else {
            synchronized(pendingMetrics) {
                pendingMetrics.add(metric)
            }
            // Rechecks the flag after queueing: if enableMetrics ran in between, its flush may
            // already have passed, so this code is flushed here.
            if (metricsReady) {
                scheduleFlush()
            }
        }
    }
}
