/*
 * Extension helpers over Didomi user status: classifying consent into an acceptance level, telling
 * whether any choice was recorded, testing one purpose, and registering a ready callback that logs
 * exceptions instead of throwing.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.models.UserStatus

internal fun UserStatus.toAcceptanceLevel(): AcceptanceLevel {
    // ACCEPTED_ALL is tested first, so a status with no ids at all counts as accepted rather than
    // declined; mixed enabled and disabled ids give PARTIAL.
    return when {
        purposes.consent.disabled.isEmpty() && purposes.legitimateInterest.disabled.isEmpty()
                && vendors.consent.disabled.isEmpty() && vendors.legitimateInterest.disabled.isEmpty() -> {
            AcceptanceLevel.ACCEPTED_ALL
        }
        purposes.consent.enabled.isEmpty() && purposes.legitimateInterest.enabled.isEmpty()
                && vendors.consent.enabled.isEmpty() && vendors.legitimateInterest.enabled.isEmpty() -> {
            AcceptanceLevel.DECLINED_ALL
        }
        else -> AcceptanceLevel.PARTIAL
    }
}

@Suppress("TooGenericExceptionCaught")
internal fun Didomi.hasAcceptedAgreement(): Boolean {
    return try {
        // A set counts if it holds any id, enabled or disabled, so declining everything still
        // returns true; errors reading userStatus return false.
        fun UserStatus.Ids.isNotEmpty() = enabled.isNotEmpty() || disabled.isNotEmpty()
        userStatus.purposes.consent.isNotEmpty() || userStatus.purposes.legitimateInterest.isNotEmpty()
                || userStatus.vendors.consent.isNotEmpty() || userStatus.vendors.legitimateInterest.isNotEmpty()
    } catch (e: Exception) {
        MRGSLog.d("MRGSDidomiExt#hasAcceptedAgreement failed, cause: $e")
        false
    }
}

/**
 * Needs consent enabled and legitimate interest not disabled; a purpose absent from both
 * legitimate-interest lists still passes.
 */
internal fun UserStatus.Purposes.isPurposeAccepted(purpose: String): Boolean {
    if (!consent.enabled.contains(purpose)) {
        return false
    }
    return !legitimateInterest.disabled.contains(purpose)
}

@Suppress("TooGenericExceptionCaught")
internal fun Didomi.onSafeReady(callback: DidomiCallable) {
    try {
        this.onReady(callback)
    } catch (e: Exception) {
        MRGSLog.error("MRGSDidomiExt#onSafeRead failed, cause: ${e.message}", e)
    }
}
