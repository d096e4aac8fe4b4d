package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway paymentPlanBnpl call, as Gson reads it.
 */
class PaymentPlanBnplResponseBodyDto
