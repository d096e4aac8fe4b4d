package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.OrderScreenDataResponse
import spay.sdk.domain.model.response.SessionIdResponseBody

/** The contract under the names its callers cast it to. */
typealias SdkScenarioState = SPayDataContractImpl
typealias SPayDataStore = SPayDataContractImpl

/**
 * The one data contract of the payment graph.
 */
class SPayDataContractImpl : SPayDataContract {
    override val strategy = MutableStateFlow<PayStrategy>(PayStrategy.PayWithCards)
    /** The bank's invoice for this payment, when the bank gave one (the scenario state). */
    var bankInvoiceId: String? = null
    var merchantData: MerchantData? = null
    /** The merchant's callback of the payment under way (SPaySdk.pay). */
    var paymentCallback: ((spay.sdk.api.PaymentResult) -> Unit)? = null
    val payStrategy get() = strategy
    /** The payment's scenario that a screen follows (a payment waiting for the bank's 3-D Secure page). */
    val scenario = MutableStateFlow<Any?>(null)

    /** The pay-in-parts agreements' links with their page titles (LinkTitleFetcher). */
    val linksWithTitles = MutableStateFlow<Map<String, String>>(emptyMap())

    /** The reply of the session call that the SDK's init made (InitAction). */
    var sessionIdResponse: ContentResponse<SessionIdResponseBody>? = null

    var orderScreenData: OrderScreenDataResponse? = null
        private set

    override fun saveCardsListAndBnplResponse(response: OrderScreenDataResponse) {
        orderScreenData = response
    }

    /** The cards saved by the last load, null before one. */
    fun cardList() = orderScreenData?.listCardsData?.paymentToolInfo?.toolList
}
