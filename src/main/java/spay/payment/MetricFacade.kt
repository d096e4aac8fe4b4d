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
    /** The metrics tracked through this facade (their endpoint is not in the first commit). */
    val events = mutableListOf<ViewEvent>()

    fun track(event: ViewEvent) {
        events += event
    }

    fun send(event: ViewEvent) = track(event)
}
