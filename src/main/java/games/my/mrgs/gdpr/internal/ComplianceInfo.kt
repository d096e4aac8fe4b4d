/*
 * Parses a compliance JSON object into typed fields once, at construction, and keeps the source
 * object. CompliancePrefs uses that object to store the raw JSON and later builds a new instance
 * from it.
 */
package games.my.mrgs.gdpr.internal

import org.json.JSONObject

class ComplianceInfo(val originalJson: JSONObject) {
    val country: String = originalJson.optString("country")
    private val city: String = originalJson.optString("city")

    /**
     * Each regulation flag is true only for a positive integer. A missing key counts as 0, so the
     * flag is false.
     */
    val isUnderGDPR: Boolean = originalJson.optInt("showGDPR", 0) > 0
    val isUnderPIPA: Boolean = originalJson.optInt("showPIPA", 0) > 0
    val isUnderCCPA: Boolean = originalJson.optInt("showCCPA", 0) > 0
    val isUnderCOPPA: Boolean = originalJson.optInt("showCOPPA", 0) > 0

    /**
     * A missing gdprVersion defaults to 1. Missing times and changingGdprVersion default to 0, and
     * missing strings default to empty.
     */
    val agreementVersion: Int = originalJson.optInt("gdprVersion", 1)
    val agreementTime: Long = originalJson.optLong("gdprDate", 0)
    val publisher: String = originalJson.optString("newPublisher")
    val publisherAgreementVersion: Int = originalJson.optInt("changingGdprVersion", 0)

    /**
     * Api copies serverTimeUnix from the outer response into this JSON before construction, so
     * here the key is normally present.
     */
    val serverTime: Long = originalJson.optLong("serverTimeUnix", 0)

    override fun toString(): String {
        return "ComplianceInfo(country=$country, city=$city, isUnderGDPR=$isUnderGDPR, isUnderPIPA=$isUnderPIPA, isUnderCCPA=$isUnderCCPA, isUnderCOPPA=$isUnderCOPPA, agreementVersion=$agreementVersion, agreementTime=$agreementTime, publisher='$publisher', publisherAgreementVersion=$publisherAgreementVersion" +
                "serverTimeUnix=$serverTime)"
    }
}
