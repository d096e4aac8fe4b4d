package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v1/paymentToken request.
 */
class PaymentTokenRequestBody
