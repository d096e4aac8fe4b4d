/*
 * Counts consent-dialog events as numeric metric codes: each Didomi event callback maps to one or
 * more codes and hands them to recordMetric. Until markReady is called, codes are buffered in
 * pendingMetrics, which also serves as the lock. markReady sets the volatile ready flag inside
 * that lock, then scheduleFlush hands the buffer to an executor task that sends and clears it.
 * Once the flag is set, codes go straight to MRGSMetrics.addMetric on the calling thread.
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

internal class ConsentMetricsListener(
    private val didomi: Didomi
) : EventListener() {

    // Metrics recorded before markReady() are queued here and flushed afterwards.
    private val pendingMetrics = mutableListOf<Int>()
    @Volatile private var ready = false

    /**
     * The unlocked check is a fast path. The second check inside the lock covers a markReady that
     * ran between the two checks, so no code is added to the buffer after the flag has been set.
     */
    private fun recordMetric(metric: Int) {
        if (ready) {
            MRGSMetrics.addMetric(-20, 1, 0, metric)
        } else {
            synchronized(pendingMetrics) {
                if (ready) MRGSMetrics.addMetric(-20, 1, 0, metric) else pendingMetrics.add(metric)
            }
        }
    }

    fun markReady() {
        // Setting the flag under the same lock as recordMetric's slow path stops the buffer from
        // growing past this point, so the flush that follows sees the final queue.
        synchronized(pendingMetrics) { ready = true }
        scheduleFlush()
    }

    /**
     * Work is submitted only when something is queued; flushPending runs on the executor thread
     * and takes the lock itself.
     */
    fun scheduleFlush() {
        if (pendingMetrics.isNotEmpty()) {
            Threads.getExecutor().submit { flushPending(this) }
        }
    }

    /**
     * One change can yield several codes. For example, a PARTIAL status with only "cookies"
     * accepted records 1, 4 and 6, in that order. The status is read from didomi rather than from
     * the event.
     */
    override fun consentChanged(event: ConsentChangedEvent) {
        recordMetric(METRIC_CONSENT_STATUS_CHANGED)
        val userStatus = didomi.userStatus
        // Acceptance levels other than the three listed add nothing beyond code 1.
        when (userStatus.toAcceptanceLevel()) {
            AcceptanceLevel.ACCEPTED_ALL -> recordMetric(METRIC_CONSENT_ACCEPTED_ALL)
            AcceptanceLevel.DECLINED_ALL -> recordMetric(METRIC_CONSENT_DECLINED_ALL)
            AcceptanceLevel.PARTIAL -> recordMetric(METRIC_CONSENT_PARTIAL)
            else -> {}
        }
        // The purpose checks are independent of the acceptance level and of each other, so any
        // subset of 6, 7 and 8 can be recorded.
        if (userStatus.purposes.isPurposeAccepted(PURPOSE_COOKIES))
            recordMetric(METRIC_CONSENT_ACCEPTED_COOKIES)
        if (userStatus.purposes.isPurposeAccepted(PURPOSE_CREATE_ADS_PROFILE))
            recordMetric(METRIC_CONSENT_ACCEPTED_CREATE_ADS_PROFILE)
        if (userStatus.purposes.isPurposeAccepted(PURPOSE_SELECT_PERSONALIZED_ADS))
            recordMetric(METRIC_CONSENT_ACCEPTED_SELECT_PERSONALIZED_ADS)
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        recordMetric(METRIC_CONSENT_SHOW_MORE)
    }

    override fun showNotice(event: ShowNoticeEvent) {
        recordMetric(METRIC_CONSENT_SHOW)
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // Preferences opened while the notice is visible record nothing; opened on their own, they
        // record a show (0) followed by a preferences view (9).
        if (!didomi.isNoticeVisible) {
            recordMetric(METRIC_CONSENT_SHOW)
            recordMetric(METRIC_CONSENT_SHOW_PREFERENCES)
        }
    }

    companion object {
        private const val METRIC_CONSENT_SHOW = 0
        private const val METRIC_CONSENT_STATUS_CHANGED = 1
        private const val METRIC_CONSENT_ACCEPTED_ALL = 2
        private const val METRIC_CONSENT_DECLINED_ALL = 3
        private const val METRIC_CONSENT_PARTIAL = 4
        private const val METRIC_CONSENT_SHOW_MORE = 5
        private const val METRIC_CONSENT_ACCEPTED_COOKIES = 6
        private const val METRIC_CONSENT_ACCEPTED_CREATE_ADS_PROFILE = 7
        private const val METRIC_CONSENT_ACCEPTED_SELECT_PERSONALIZED_ADS = 8
        private const val METRIC_CONSENT_SHOW_PREFERENCES = 9

        private const val PURPOSE_COOKIES = "cookies"
        private const val PURPOSE_CREATE_ADS_PROFILE = "create_ads_profile"
        private const val PURPOSE_SELECT_PERSONALIZED_ADS = "select_personalized_ads"

        /**
         * The listener is passed in explicitly because this runs from the executor task. It sends
         * codes in queue order and then empties the buffer, all while holding the lock, so
         * recordMetric cannot interleave.
         */
        private fun flushPending(listener: ConsentMetricsListener) {
            synchronized(listener.pendingMetrics) {
                listener.pendingMetrics.forEach { metric ->
                    MRGSMetrics.addMetric(-20, 1, 0, metric)
                }
                listener.pendingMetrics.clear()
            }
        }
    }
}
