/*
 * Turns each card list response into a MerchantHeader and emits it to the downstream collector.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class MerchantInfoMapper(
    private val downstream: FlowCollector<MerchantHeader>
): FlowCollector<ListOfCardsResponseBody> {
    override suspend fun emit(value: ListOfCardsResponseBody) {
        // A null merchantInfo gives an empty name and a null logo URL.
        val merchantName = value.merchantInfo?.merchantName.orEmpty()
        downstream.emit(
            MerchantHeader(
                merchantName = DescriptionFactory.create(merchantName, "text", merchantName),
                merchantLogoUrl = value.merchantInfo?.merchantLogoUrl
            )
        )
    }
}
