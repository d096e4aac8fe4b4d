package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway paymentOrder call, as Gson reads it: the created order.
 */
class PaymentOrderResponseBodyDto(val orderId: String?)
