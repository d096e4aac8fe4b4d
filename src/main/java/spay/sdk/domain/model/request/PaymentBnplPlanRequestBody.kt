package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway createPaymentPlan and paymentPlanBnpl request: the order to split.
 */
data class PaymentBnplPlanRequestBody(val orderId: String?)
