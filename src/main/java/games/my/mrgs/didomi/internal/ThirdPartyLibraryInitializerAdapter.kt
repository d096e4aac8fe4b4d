/*
 * Tells the wrapped listener that consent is known. On ready, this happens only if consent is not
 * required or the agreement was already accepted. On every consent change, it happens
 * unconditionally, so the listener may be called more than once.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.didomi.MRGSDidomiListener
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent

/**
 * Notifies the listener when Didomi is able to provide the consent status.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class ThirdPartyLibraryInitializerAdapter(
        private val didomi: Didomi,
        private val listener: MRGSDidomiListener
) : EventListener(), MRGSDidomiListener {

    override fun consentChanged(event: ConsentChangedEvent) {
        onReceiveConsentStatus()
    }

    override fun ready(event: ReadyEvent) {
        // If consent is required and not yet given, this waits for the consentChanged that follows
        // the user's choice.
        if (!didomi.isConsentRequired() || didomi.hasAcceptedAgreement()) {
            onReceiveConsentStatus()
        }
    }

    override fun onReceiveConsentStatus() {
        listener.onReceiveConsentStatus()
    }
}
