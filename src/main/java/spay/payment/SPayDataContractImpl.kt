package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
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

    /** The payment under way ends: its callback hears once whether the order was paid; later ends are silent. */
    fun endPayment(paid: Boolean) {
        val callback = paymentCallback ?: return
        paymentCallback = null
        val orderId = merchantData?.orderId
        callback(if (paid) spay.sdk.api.PaymentResult.Success(orderId) else spay.sdk.api.PaymentResult.Cancelled(orderId))
    }

    /** The payment's scenario that a screen follows (a payment waiting for the bank's 3-D Secure page). */
    val scenario = MutableStateFlow<Any?>(null)

    /** The pay-in-parts agreements' links with their page titles (LinkTitleFetcher). */
    val linksWithTitles = MutableStateFlow<Map<String, String>>(emptyMap())

    /** The reply of the session call that the SDK's init made (InitAction). */
    var sessionIdResponse: ContentResponse<SessionIdResponseBody>? = null

    /** What the order screen loaded, null before a load (the bonus overview's sources). */
    val cardsSourceFlow = MutableStateFlow<OrderScreenDataResponse?>(null)
    /** The Spasibo bonuses of the loaded order. */
    val screenDataFlow get() = cardsSourceFlow.map(SpasiboBonusesLambda()::invoke)
    val screenExtrasFlow get() = strategy
    val featureDataFlow get() = strategy
    val featureExtrasFlow get() = screenDataFlow

    val orderScreenData: OrderScreenDataResponse? get() = cardsSourceFlow.value

    override fun saveCardsListAndBnplResponse(response: OrderScreenDataResponse) {
        cardsSourceFlow.value = response
    }

    /** The cards saved by the last load, null before one. */
    fun cardList() = orderScreenData?.listCardsData?.paymentToolInfo?.toolList

    /** What the order screen loaded, as the pay-in-parts screen's flows read it. */
    val sdkState get() = cardsSourceFlow

    /** The merchant's data when read, and how the order is paid (the pay-in-parts screen). */
    val contractSnapshot get() = merchantData
    val contractState get() = strategy

    /** The buyer accepted the pay-in-parts agreements. */
    val bnplAgreementConfirmed = MutableStateFlow(false)

    /** The order's amount to pay, 0 before the order is loaded. */
    fun requiredAmount() = orderScreenData?.listCardsData?.orderInfo?.orderAmount?.amount ?: 0L
}
