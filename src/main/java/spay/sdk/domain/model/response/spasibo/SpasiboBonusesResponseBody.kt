package spay.sdk.domain.model.response.spasibo

/**
 * The Spasibo bonuses a buyer may spend on an order.
 */
data class SpasiboBonusesResponseBody(val loyaltyAppInfo: LoyaltyAppInfo?) {
    data class LoyaltyAppInfo(val maxPointsAmount: Long)
}
