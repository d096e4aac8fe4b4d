package spay.payment

import android.content.Context

/**
 * The SDK's metrics, built by the app graph (SdkComponent.createMetricFacade, RepositoryProvider)
 * from the app, its feature flags, the payment data, the user id and the app name.
 */
class MetricFacade(
    val context: Context,
    val featuresHandler: RemoteFlagsHolder,
    val sPayDataContract: SPayDataContract,
    val userIdManager: PaymentMarker,
    val client: EmptyMarker,
    val appNameUtil: AppNameUtil,
) {
    /** Reports a screen's analytics event; the SDK's log shows it. */
    fun send(event: ViewEvent) {
        SdkLogger.log("metric ${event.eventName.getEventName()} ${event.viewState ?: ""} ${event.eventType ?: ""} ${event.error ?: ""}")
    }

    fun track(event: ViewEvent) = send(event)
}
