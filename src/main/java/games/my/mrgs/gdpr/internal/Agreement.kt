/*
 * Presents a ComplianceInfo as an MRGSGDPRAgreement. Each getter reads the wrapped object on every
 * call, and the regulation is derived from two of its flags.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation

internal class Agreement(
    private val compliance: ComplianceInfo
) : MRGSGDPRAgreement {

    override fun getVersion(): Int = compliance.agreementVersion

    override fun getDate(): Long = compliance.agreementTime

    override fun getPublisher(): String = compliance.publisher

    /**
     * PIPA is checked first, so an info with both isUnderPIPA and isUnderGDPR set reports PIPA;
     * with neither flag set, it reports NONE.
     */
    override fun getRegulation(): MRGSGDPRRegulation =
        when {
            compliance.isUnderPIPA -> MRGSGDPRRegulation.PIPA
            compliance.isUnderGDPR -> MRGSGDPRRegulation.GDPR
            else -> MRGSGDPRRegulation.NONE
        }

    override fun toString(): String {
        return "Agreement(" +
                "version=${compliance.agreementVersion}" +
                ", date=${compliance.agreementTime}" +
                ", publisher='${compliance.publisher}'" +
                "regulation=${getRegulation()}" +
                ", )"
    }
}
