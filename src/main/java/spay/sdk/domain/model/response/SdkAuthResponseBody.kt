package spay.sdk.domain.model.response

/**
 * The SDK authorization reply as the payment flow holds it (SdkAuthResult).
 */
class SdkAuthResponseBody
