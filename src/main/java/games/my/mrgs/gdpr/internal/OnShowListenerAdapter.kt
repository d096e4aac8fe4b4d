/*
 * Adapts the older MRGSGDPRDelegate to the OnShowListener interface. Acceptance is forwarded with
 * its advertising flag, and errors are reported without their details.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDRPShowResult

@RestrictTo(RestrictTo.Scope.LIBRARY)
class OnShowListenerAdapter(private val oldListener: MRGSGDPR.MRGSGDPRDelegate) : MRGSGDPR.OnShowListener {

    override fun onAgreementAccepted(result: MRGSGDRPShowResult) {
        // A result with no accepted agreement reports advertising as not accepted.
        oldListener.userHasAcceptedGDPR(result.acceptedAgreement?.isAdvertisingAccepted ?: false)
    }

    override fun onAgreementError(error: MRGSError) {
        oldListener.errorShowingAgreement()
    }
}
