/*
 * Returns the response's bnplData, or null when the response itself is null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

class OrderBnplPlanLambda : suspend (OrderScreenDataResponse?) -> Any? {
    override suspend fun invoke(response: OrderScreenDataResponse?): Any? {
        return response?.bnplData
    }
}
