package spay.sdk.domain.model.request

/**
 * Body of the sdk-gateway orderSpasiboBonuses request.
 */
class SpasiboBonusesRequestBody
