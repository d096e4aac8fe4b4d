/*
 * Value holder for an accepted agreement. The five constructor values are returned unchanged by
 * the MRGSGDPRAcceptedAgreement getters, and toString prints all of them, with the publisher and
 * hash quoted.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement

internal class AcceptedAgreement(
    private val version: Int,
    private val date: Long,
    private val isAdvertisingAccepted: Boolean,
    private val publisher: String,
    private val hash: String
) : MRGSGDPRAcceptedAgreement {

    override fun getDate(): Long = date

    override fun getGDPRHash(): String = hash

    override fun getPublisher(): String = publisher

    override fun getVersion(): Int = version

    override fun isAdvertisingAccepted(): Boolean = isAdvertisingAccepted

    /**
     * Intended for logging; the hash is printed in full.
     */
    override fun toString(): String {
        return "AcceptedAgreement(" +
                "version=$version" +
                ", date=$date" +
                ", isAdvertisingAccepted=$isAdvertisingAccepted" +
                ", publisher='$publisher'" +
                ", hash='$hash'" +
                ")"
    }
}
