package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

/**
 * What the order screen loaded, as the data contract keeps it.
 */
data class OrderScreenDataResponse(
    val listCardsData: ListOfCardsResponseBody,
    val bnplData: PaymentPlanBnplResponseBody?,
    val spasiboData: SpasiboBonusesResponseBody?,
)
