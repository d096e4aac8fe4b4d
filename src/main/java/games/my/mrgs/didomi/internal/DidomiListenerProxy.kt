/*
 * Relays Didomi events to an MRGSDidomiListener and fixes the thread each callback runs on.
 * Consent-status reports are dispatched on a background thread, and skip notices on the main
 * thread. The class also implements MRGSDidomiListener itself, so callers that report through it
 * directly get the same threading.
 */
package games.my.mrgs.didomi.internal

import app.util.Threads
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent

class DidomiListenerProxy(
    private val didomi: Didomi,
    private val listener: MRGSDidomiListener
) : EventListener(), MRGSDidomiListener {

    override fun ready(event: ReadyEvent) {
        // On ready, consent status is reported only if no consent is needed or the user already
        // accepted; otherwise the later consentChanged event reports it.
        if (!didomi.isConsentRequired || didomi.hasAcceptedAgreement()) {
            onReceiveConsentStatus()
        }
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        onReceiveConsentStatus()
    }

    override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
        Threads.runOnMainThread {
            dispatchSkipped(reason)
        }
    }

    override fun onReceiveConsentStatus() {
        Threads.executeInBackground {
            dispatchConsentStatus()
        }
    }

    private fun dispatchSkipped(reason: MRGSDidomi.InitializationSkipReason) {
        listener.onInitializationSkipped(reason)
    }

    private fun dispatchConsentStatus() {
        listener.onReceiveConsentStatus()
    }
}
