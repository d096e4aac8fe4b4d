package spay.sdk.data.dto.response.spasibo

import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

/**
 * Reply of the sdk-gateway orderSpasiboBonuses call, as Gson reads it.
 */
class SpasiboBonusesResponseBodyDto(val loyaltyAppInfo: SpasiboBonusesResponseBody.LoyaltyAppInfo?) {
    fun toModel() = SpasiboBonusesResponseBody(loyaltyAppInfo)
}
