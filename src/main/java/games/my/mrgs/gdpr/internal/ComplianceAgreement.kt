/*
 * Wraps a ComplianceInfo as an MRGSGDPRAgreement. Date, publisher and version are read straight
 * from it, and the regulation is derived from its flags.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation

internal class ComplianceAgreement(private val compliance: ComplianceInfo) : MRGSGDPRAgreement {

    override fun getDate(): Long {
        return compliance.agreementTime
    }

    /**
     * PIPA is checked before GDPR, so a compliance with both showPIPA and showGDPR above 0 reports
     * PIPA. With neither flag set it reports NONE.
     */
    override fun getRegulation(): MRGSGDPRRegulation {
        return when {
            compliance.isUnderPIPA -> MRGSGDPRRegulation.PIPA
            compliance.isUnderGDPR -> MRGSGDPRRegulation.GDPR
            else -> MRGSGDPRRegulation.NONE
        }
    }

    override fun getPublisher(): String {
        return compliance.publisher
    }

    override fun getVersion(): Int {
        return compliance.agreementVersion
    }

    override fun toString(): String {
        return "Agreement(version=${compliance.agreementVersion}, date=${compliance.agreementTime}, publisher='${compliance.publisher}'regulation=${getRegulation()}, )"
    }
}
