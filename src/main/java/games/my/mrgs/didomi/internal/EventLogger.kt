/*
 * Turns Didomi UI and consent events into numeric action codes and reports each one through
 * MRGSMetrics.addMetric. Until onStart is called, codes are queued in arrival order. onStart then
 * lets later codes go straight through and flushes the queue on a background executor. A consent
 * change emits 1, then one of 2, 3 or 4 for the acceptance level, then 6, 7 or 8 for each listed
 * purpose that was accepted.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSMetrics
import app.util.Threads
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class EventLogger(private val didomi: Didomi): EventListener() {

    /**
     * Volatile so that the unlocked first read in onSendEvent sees the write made under the lock
     * in onStart.
     */
    @Volatile
    private var canSendEventsImmediately = false
    /**
     * Guarded by its own monitor.
     */
    private val unsentEvents = mutableListOf<Int>()

    /**
     * Example: a partial choice that accepts only "cookies" sends 1, 4, 6.
     */
    override fun consentChanged(event: ConsentChangedEvent) {
        onSendEvent(1)
        val userStatus = didomi.userStatus
        when (userStatus.toAcceptanceLevel()) {
            AcceptanceLevel.ACCEPTED_ALL -> onSendEvent(2)
            AcceptanceLevel.DECLINED_ALL -> onSendEvent(3)
            AcceptanceLevel.PARTIAL -> onSendEvent(4)
        }
        if (userStatus.purposes.isPurposeAccepted("cookies")) {
            onSendEvent(6)
        }
        if (userStatus.purposes.isPurposeAccepted("create_ads_profile")) {
            onSendEvent(7)
        }
        if (userStatus.purposes.isPurposeAccepted("select_personalized_ads")) {
            onSendEvent(8)
        }
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        onSendEvent(5)
    }

    fun onStart() {
        synchronized(unsentEvents) { canSendEventsImmediately = true }
        resendEvent()
    }

    override fun showNotice(event: ShowNoticeEvent) {
        onSendEvent(0)
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // When preferences are opened from a visible notice, nothing is sent, because showNotice
        // has already sent 0. When opened on their own, 0 is sent and then 9.
        if (!didomi.isNoticeVisible()) {
            onSendEvent(0)
            onSendEvent(9)
        }
    }

    // Events are buffered until onStart is called
    private fun onSendEvent(action: Int) {
        if (canSendEventsImmediately) {
            MRGSMetrics.addMetric(-20, 1, 0, action)
        } else {
            // The flag is re-read under the lock, so a code racing with onStart is either sent
            // directly or queued before the flag flips. Once the flag is set, the queue stops
            // growing.
            synchronized(unsentEvents) {
                if (canSendEventsImmediately) MRGSMetrics.addMetric(-20, 1, 0, action) else unsentEvents.add(action)
            }
        }
    }

    private fun resendEvent() {
        if (unsentEvents.isNotEmpty()) {
            // The flush runs on the executor while holding the lock. Codes arriving after onStart
            // bypass the queue entirely.
            Threads.getExecutor().submit {
                synchronized(unsentEvents) {
                    for (event in unsentEvents) {
                        MRGSMetrics.addMetric(-20, 1, 0, event)
                    }
                    // Cleared after sending, so a second onStart finds the list empty and submits
                    // nothing.
                    unsentEvents.clear()
                }
            }
        }
    }
}
