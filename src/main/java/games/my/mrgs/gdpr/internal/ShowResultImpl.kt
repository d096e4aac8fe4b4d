/*
 * Holds a show result's reason and an optional accepted agreement, which defaults to null, and
 * prints both in toString.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult

internal class ShowResultImpl(
    override val reason: MRGSGDRPShowResult.Reason,
    override val acceptedAgreement: MRGSGDPRAcceptedAgreement? = null
) : MRGSGDRPShowResult {
    override fun toString(): String {
        return "ShowResult(reason=$reason, agreement=$acceptedAgreement)"
    }
}
