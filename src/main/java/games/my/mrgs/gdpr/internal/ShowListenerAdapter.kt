/*
 * Bridges OnShowListener callbacks to a MRGSGDPRDelegate. Acceptance is reported as a single
 * advertising flag, which is false when no accepted agreement is present, and error details are
 * dropped.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDRPShowResult

internal class ShowListenerAdapter(
    private val oldListener: MRGSGDPR.MRGSGDPRDelegate
) : MRGSGDPR.OnShowListener {
    override fun onAgreementAccepted(result: MRGSGDRPShowResult) {
        oldListener.userHasAcceptedGDPR(result.acceptedAgreement?.isAdvertisingAccepted ?: false)
    }

    override fun onAgreementError(error: MRGSError) {
        oldListener.errorShowingAgreement()
    }
}
