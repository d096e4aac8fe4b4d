package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway createPaymentPlan and paymentPlanBnpl request.
 */
class PaymentBnplPlanRequestBody
