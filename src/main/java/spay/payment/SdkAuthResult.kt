/*
 * BnplOutcome wrapping an SdkAuthResponseBody. equals and hashCode use only the body, so results
 * with equal bodies count as the same value, and toString prints that body.
 */
package spay.payment

import spay.sdk.domain.model.response.SdkAuthResponseBody

class SdkAuthResult(
    val responseBody: SdkAuthResponseBody
) : BnplOutcome() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkAuthResult) return false

        return responseBody == other.responseBody
    }

    override fun hashCode(): Int {
        return responseBody.hashCode()
    }

    override fun toString(): String {
        return "SdkAuthResult(sdkAuthResponseBody=$responseBody)"
    }
}
