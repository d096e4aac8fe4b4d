package spay.sdk.data.dto.response

/**
 * Reply of the sdk-gateway payOnline call, as Gson reads it: the bank's 3-D Secure page when the
 * bank confirms the payment there first.
 */
class PayOnlineResponseBodyDto(val acsUrl: String?)
