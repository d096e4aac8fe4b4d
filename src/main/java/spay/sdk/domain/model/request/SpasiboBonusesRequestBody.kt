package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway orderSpasiboBonuses request: the order whose bonuses are asked for.
 */
data class SpasiboBonusesRequestBody(val orderId: String?)
