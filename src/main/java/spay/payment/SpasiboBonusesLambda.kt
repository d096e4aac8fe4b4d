/*
 * Returns the response's spasiboData, or null when the response is null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

class SpasiboBonusesLambda {
    suspend operator fun invoke(response : OrderScreenDataResponse?) = response?.spasiboData
}
