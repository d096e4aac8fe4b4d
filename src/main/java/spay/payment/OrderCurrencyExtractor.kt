/*
 * Reads the order amount's currency from the response, or null if any link is null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

internal class OrderCurrencyExtractor(
    private val response: OrderScreenDataResponse?
) {

    fun extract(): String? {
        return response?.listCardsData?.orderInfo?.orderAmount?.currency
    }
}
