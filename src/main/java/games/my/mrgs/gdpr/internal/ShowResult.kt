/*
 * Immutable value holding the reason of a show result and, optionally, the accepted agreement,
 * both printed by toString for logs.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult

internal class ShowResult(
    override val reason: MRGSGDRPShowResult.Reason,
    override val acceptedAgreement: MRGSGDPRAcceptedAgreement? = null
) : MRGSGDRPShowResult {

    override fun toString(): String {
        return ("ShowResult(reason=" + reason + ", agreement=" + acceptedAgreement + ")")
    }
}
