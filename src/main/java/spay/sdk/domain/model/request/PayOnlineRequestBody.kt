package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway/v2/payOnline request; paymentInBonuses is set when the buyer pays with
 * bonuses.
 */
data class PayOnlineRequestBody(val paymentInBonuses: Boolean?)
