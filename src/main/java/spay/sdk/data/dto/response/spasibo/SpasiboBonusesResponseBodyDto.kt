package spay.sdk.data.dto.response.spasibo

/**
 * Reply of the sdk-gateway orderSpasiboBonuses call, as Gson reads it.
 */
class SpasiboBonusesResponseBodyDto
