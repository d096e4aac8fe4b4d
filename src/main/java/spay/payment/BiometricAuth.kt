package spay.payment

/** What the biometric prompt gave its waiting caller. */
data class BiometricAuthResult(val isAuthenticated: Boolean, val errorMessage: String?)

/** One biometric prompt: its failed attempts, the metrics it reports to and the session it marks. */
class BiometricAuthState(val eventHandler: MetricFacade, val state: Any) {
    var failedAttempts = 0
}

/** The auth session: whether the buyer passed the biometric check. */
class AuthSessionState {
    var bioAuthPassed = false
}

/** The biometric prompt's analytics events. */
enum class CellInfoRecord(private val value: String) : AnalyticsEvent {
    LC_FAIL_BIO_AUTH("LCFailBioAuth"),
    LC_GOOD_BIO_AUTH("LCGoodBioAuth");

    override fun getEventName(): String = value
}
