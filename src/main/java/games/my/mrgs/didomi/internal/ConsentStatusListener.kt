/*
 * Forwards consent status to a wrapped MRGSDidomiListener on the main thread, triggered by
 * Didomi's consent-change and ready events. On ready it fires only when consent is not required or
 * an agreement has already been accepted. Every path ends in onReceiveConsentStatus, which posts
 * dispatchConsentStatus to the main thread.
 */
package games.my.mrgs.didomi.internal

import app.util.Threads
import games.my.mrgs.didomi.MRGSDidomiListener

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent

internal class ConsentStatusListener(
    private val didomi: Didomi,
    private val listener: MRGSDidomiListener
) : EventListener(), MRGSDidomiListener {
    override fun consentChanged(event: ConsentChangedEvent) {
        onReceiveConsentStatus()
    }

    /**
     * The class implements the same interface it forwards to; calling this posts to the main
     * thread rather than invoking the wrapped listener directly.
     */
    override fun onReceiveConsentStatus() {
        Threads.runOnMainThread { dispatchConsentStatus(this) }
    }

    override fun ready(event: ReadyEvent) {
        if (!didomi.isConsentRequired || didomi.hasAcceptedAgreement())
            onReceiveConsentStatus()
    }

    companion object {
        private fun dispatchConsentStatus(consentListener: ConsentStatusListener) {
            consentListener.listener.onReceiveConsentStatus()
        }
    }
}
