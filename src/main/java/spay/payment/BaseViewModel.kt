package spay.payment

import androidx.lifecycle.ViewModel

/**
 * The base of the payment screens' view models: the metrics, the payment data and the SDK's store
 * that each of them is built with. An event that no subclass takes goes to the store.
 */
abstract class BaseViewModel(
    val metricFacade: MetricFacade,
    val sPayDataContract: SPayDataContract,
    val sPaySdkReducer: SdkReducer,
) : ViewModel() {

    /** A screen's event: the SDK's own events go through [onEvent], the rest to the store. */
    open fun sendEvent(event: Any) {
        if (event is SdkEvent) onEvent(event) else sPaySdkReducer.dispatch(event)
    }

    open fun onEvent(event: SdkEvent) = sPaySdkReducer.dispatch(event)

    fun sendMetric(status: AnalyticsEvent, errorDetails: String?) = metricFacade.track(ViewEvent(status, error = errorDetails))
}
