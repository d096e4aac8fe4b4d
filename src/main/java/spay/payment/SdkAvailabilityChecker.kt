package spay.payment

import javax.inject.Provider

/** The device check's dependencies: the metrics it reports to, the checker and the store it hands the result. */
class SdkCheckPresenter(
    val analytics: MetricFacade,
    val availabilityChecker: Any,
    val actionHandler: SdkReducer,
)

/**
 * The device check: the fingerprint SDK is available when a session of it builds the sensor list's
 * payload on this device; a failure gives its message.
 */
class SdkAvailabilityChecker(private val fingerprintService: Provider<FingerprintService>) {
    fun check(): SdkAvailabilityResult = try {
        fingerprintService.get().collectPayload()
        SdkAvailabilityResult(isAvailable = true, error = null)
    } catch (e: Exception) {
        SdkAvailabilityResult(isAvailable = false, error = e.message ?: e.toString())
    }
}

data class SdkAvailabilityResult(val isAvailable: Boolean, val error: String?)

sealed class SdkAvailability
object SdkAvailable : SdkAvailability()
data class SdkUnavailable(val err: String?) : SdkAvailability()

/** The device check's result, handed to the SDK's store. */
data class SdkAvailabilityChecked(val result: SdkAvailability) : ReducerEvent()

/** The device check's analytics events. */
enum class EventType(private val value: String) : AnalyticsEvent {
    SC_BIZONE("SCBizone"),
    SC_GOOD_BIZONE("SCGoodBizone"),
    SC_FAIL_BIZONE("SCFailBizone");

    override fun getEventName(): String = value
}
