package games.my.mrgs.gdpr

/**
 * Result of showAgreement when no error occurred: why it ended and, after an acceptance, the
 * accepted agreement.
 */
interface MRGSGDRPShowResult {
    val reason: Reason
    val acceptedAgreement: MRGSGDPRAcceptedAgreement?

    enum class Reason {
        AGREEMENT_ACCEPTED, NOT_COMPLIANT, NO_AGREEMENT_UPDATES
    }
}
