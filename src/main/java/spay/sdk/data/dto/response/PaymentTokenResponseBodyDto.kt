package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway paymentToken call, as Gson reads it.
 */
class PaymentTokenResponseBodyDto
