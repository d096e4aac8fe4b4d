/*
 * Passes a payment result to the request's own callback, then records a MACPay view event if the
 * SDK has an event tracker.
 */
package spay.payment

import spay.sdk.SPaySdk
import spay.sdk.api.PaymentResult
import spay.sdk.api.model.SPaymentRequest

internal class PaymentCallbackLambda(
    private val request: SPaymentRequest,
    private val sdk: SPaySdk,
) : (PaymentResult) -> Unit {

    override fun invoke(paymentResult: PaymentResult) {
        request.callback.invoke(paymentResult)
        sdk.eventTracker?.track(ViewEvent(MetricEvent.MACPay, category = MetricCategory.MAC))
    }
}
