package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import spay.sdk.domain.model.response.OrderScreenDataResponse
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool

// The pay-in-parts screen's view model (SPayBnplViewModel) under the names its helpers use, its
// events, what it hands the SDK's store, and the steps of its flows, written from their callers.

typealias BnplViewModel = SPayBnplViewModel
typealias BnplViewModelImpl = SPayBnplViewModel
typealias LinkClicked = AgreementLinkClicked
typealias SessionHolder = AuthHandler
typealias FeatureSource = ActivationType

/** Set by the screens of a payment strategy; a new pay-in-parts screen starts it unset. */
object PayStrategyFlags {
    var isSet = false
}

/** The pay-in-parts screen's touch metrics. */
enum class MetricEventType : AnalyticsEvent {
    TOUCH_PAY, TOUCH_CARD, TOUCH_CONTRACT_VIEW, TOUCH_AGREEMENT_VIEW, TOUCH_APPROVE_BNPL;

    override fun getEventName() = name
}

/** Who hears the card list that [AskForFullEmission] asks the store for ([NoOpListener]: no one). */
typealias EmissionMode = EventSink
abstract class FlowStep : ReducerEvent()

// The screen's events (SPayBnplViewModel.onEvent).
object RefreshRequested : BaseConfigHolder()
object ChangeCardClicked : BaseConfigHolder()
data class AgreementLinkClicked(val linkType: Int, val link: String) : BaseConfigHolder()
data class AgreementConfirmationChanged(val checked: Boolean) : BaseConfigHolder()

/** The buyer pays the plan with [tool]. */
data class BnplPaymentRequested(
    val refreshTokenAvailable: Boolean,
    val tool: Tool,
    val bnplPaymentAvailable: Boolean,
    val authResult: Checkable?,
) : ReducerEvent()

/** The buyer opens an agreement of the plan. */
data class ShowOrderBnplAgreementScreen(val link: String) : ReducerEvent()

/** The merchant's data is not there (MerchantPhoneNumberProvider). */
object MissingMerchantDataError : IllegalStateException("No merchant data")

/** A text a screen shows: a string resource with its arguments, or plain text. */
sealed class ScreenText
data class TextWithArgs(val resId: Int, val args: List<Any>) : ScreenText()
data class PlainText(val text: String?) : ScreenText()

/** One payment of the plan: its date (the first one has a label), amount and currency. */
data class BnplPaymentItem(
    val date: ScreenText,
    val amount: Long,
    val currencyCode: String?,
    val isFirst: Boolean,
    val isLast: Boolean,
)

/** The card the plan is paid with; it can be changed when the buyer has more than one. */
data class CardViewState(val card: Tool, val canChange: Boolean)

/** The plan's payments and the order's amount. */
data class BnplPartsViewState(val parts: List<BnplPaymentItem>, val total: Tool.AmountData?)

/** The plan's offer: its text and the agreement links in it, in order (contract, agreement). */
data class ParsedOffer(val text: String, val links: List<String>) : ResultState()
data class OfferLinksEvent(val links: List<String>)

/** The offer text's agreement links are the addresses in it; a blank text has no offer. */
object OfferTextParser {
    private val link = Regex("https?://\\S+")

    fun parse(text: String): ParsedOffer? =
        if (text.isBlank()) null else ParsedOffer(text, link.findAll(text).map { it.value }.toList())
}

fun String.toFormattedOffer() = OfferTextParser.parse(this)

// The steps of the view model's flows.

class ListOfCardsSelector : suspend (OrderScreenDataResponse?) -> ListOfCardsResponseBody? {
    override suspend fun invoke(state: OrderScreenDataResponse?) = state?.listCardsData
}

/** A plan that pays in parts, none when paying in parts is off. */
class BnplPlanDetailsMapper : suspend (PaymentPlanBnplResponseBody?) -> PaymentPlanBnplResponseBody? {
    override suspend fun invoke(plan: PaymentPlanBnplResponseBody?) = plan?.takeIf { it.isBnplEnabled }
}

class PlanPartsMapper : suspend (Any?) -> List<BnplPaymentItem>? {
    override suspend fun invoke(details: Any?) = BnplListLambda(details as PaymentPlanBnplResponseBody?)()
}

class SdkStatePartsMapper : suspend (OrderScreenDataResponse?) -> Tool.AmountData? {
    override suspend fun invoke(state: OrderScreenDataResponse?) = state?.listCardsData?.orderInfo?.orderAmount
}

/** The SDK's state as the screen's flows take it. */
class SdkStateMappedFlow(upstream: Flow<OrderScreenDataResponse?>) : Flow<OrderScreenDataResponse?> by upstream

class SelectedToolSelector(
    private val viewModel: SPayBnplViewModel,
    private val dataContract: SPayDataContract,
) : suspend (ListOfCardsResponseBody?) -> Tool? {
    override suspend fun invoke(cards: ListOfCardsResponseBody?) = SelectPriorityCardAction(viewModel, dataContract).select()
}

class CardViewStateCombiner(private val viewModel: SPayBnplViewModel) : suspend (ListOfCardsResponseBody, Tool) -> CardViewState {
    override suspend fun invoke(cards: ListOfCardsResponseBody, tool: Tool) =
        CardViewState(tool, (cards.paymentToolInfo.toolList?.size ?: 0) > 1)
}

class PaymentPartsCombiner : suspend (List<BnplPaymentItem>?, Tool.AmountData?) -> BnplPartsViewState {
    override suspend fun invoke(parts: List<BnplPaymentItem>?, total: Tool.AmountData?) = BnplPartsViewState(parts.orEmpty(), total)
}

class OfferMapper(private val viewModel: SPayBnplViewModel) : suspend (PaymentPlanBnplResponseBody?) -> ResultState? {
    override suspend fun invoke(plan: PaymentPlanBnplResponseBody?) = BnplOfferAction(viewModel).run(plan)
}

class OfferCombiner : suspend (ResultState?, ParsedOffer?) -> ResultState? {
    override suspend fun invoke(offer: ResultState?, formatted: ParsedOffer?) = offer ?: formatted
}

/** The plan's offer parsed again: its agreement links get their titles once more. */
class RefreshJob(private val viewModel: SPayBnplViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BnplOfferAction(viewModel).run(viewModel.bnplPlan.value)
    }
}
