package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway createPaymentPlan call, as Gson reads it.
 */
class PartsPaymentPlanBnplResponseBodyDto
