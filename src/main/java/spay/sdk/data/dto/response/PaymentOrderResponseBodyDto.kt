package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway paymentOrder call, as Gson reads it.
 */
class PaymentOrderResponseBodyDto
