package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

/** The buyer confirms the payment on the main pay screen. */
object ConfirmClickEvent

/** What the main pay screen shows: the order's amount, the payment's state and whether it can pay. */
data class SPayViewState(val order: String, val statusRes: Int, val canPay: Boolean)

/**
 * The main pay screen's view model: the SDK's init (the session, the device check), the merchant's
 * order (loaded through the order screen's interactor) with the time left to pay it, and the
 * payment run through the graph's online payment when the buyer confirms.
 */
class SPayViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    private val payOnlineInteractor: PayOnlineInteractor,
    private val orderScreenInteractor: OrderScreenInteractor,
    private val initAction: InitAction,
    private val sdkCheckPresenter: SdkCheckPresenter,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    /** Seconds left to pay the order, counted down once a second; null before the count starts. */
    val timerFlow: StateFlow<Long?> = flow {
        for (left in PAY_TIME_SECONDS downTo 0) {
            emit(left)
            delay(1000)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val order = MutableStateFlow(orderText())

    val viewStateFlow: StateFlow<SPayViewState> = combine(
        order,
        sPaySdkReducer.state.filter { it == null || it is ShowLoading || it is ShowResult || it is EmptyPayload || it.isRefusal() },
    ) { order, payment -> viewState(order, payment) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, viewState(order.value, null))

    /**
     * What the store gets while the pay screen watches (its current state left out) and opens a screen above it:
     * the card's ask for the payment methods, a payment lost with a retry, a payment waiting for the bank's page.
     */
    val screenCommands: Flow<Any?> = sPaySdkReducer.state.drop(1).filter {
        it == PaymentContext.ClickAction || it is HandleException && (it.exception is RetryAction || it.exception is ErrorRetry) ||
            it is ShowResult && it.state is TdsRequired
    }

    init {
        // The order of the merchant's data (the SDK's pay call keeps it in the contract).
        val merchant = (sPayDataContract as SPayDataContractImpl).merchantData
        if (merchant != null) viewModelScope.launch {
            // The SDK's init: the payment session for the merchant's key, then the device check.
            initAction(InitEvent(SessionIdParams(merchant.authorization, SessionIdRequestBody())), dispatcher)
            withContext(dispatcher) { ScreenEventLambda(sdkCheckPresenter)() }
            val body = ListOfCardsRequestBody(merchant.merchantLogin, merchant.orderId)
            if (sPayDataContract.strategy.value == PayStrategy.PayWithBonuses) {
                coroutineScope { loadBonuses(merchant, this) }
            } else {
                orderScreenInteractor.loadDataForTool(OrderScreenRequestParams(body, null, null, merchant.authorization), dispatcher)
            }
            order.value = orderText()
        }
        // The pay-in-parts screen's pay button hands the store its request.
        viewModelScope.launch { sPaySdkReducer.state.filterIsInstance<BnplPaymentRequested>().collect { pay() } }
    }

    /** The screens this one opens: the pay-in-parts screen once the plan is loaded alone. */
    val bnplCommands = Channel<FlowScreenCommand>(Channel.CONFLATED)

    override fun sendEvent(event: Any) {
        when (event) {
            ConfirmClickEvent -> pay()
            BnplScreenCommand.INSTANCE -> payInParts()
            SpasiboScreenCommand.INSTANCE -> payWithBonuses()
            else -> super.sendEvent(event)
        }
    }

    /** The buyer pays in parts: the order is loaded again with its plan and the plan alone is shown. */
    private fun payInParts() {
        val merchant = (sPayDataContract as SPayDataContractImpl).merchantData ?: return
        (sPayDataContract as SPayDataContractImpl).strategy.value = PayStrategy.PayWithPartsOnly
        viewModelScope.launch {
            val body = ListOfCardsRequestBody(merchant.merchantLogin, merchant.orderId)
            val params = OrderScreenRequestParams(body, PaymentBnplPlanRequestBody(merchant.orderId), null, merchant.authorization)
            val cards = orderScreenInteractor.getListOfCardsUseCase(ListOfCardsRequest(merchant.authorization, body), dispatcher)
            BnplBonusesLoader(params, orderScreenInteractor, cards, dispatcher).load(this)
            orderScreenInteractor.sPayStorage.outcomeState.first { it.state == PartsOnlyState }
            bnplCommands.send(BnplScreenCommand.INSTANCE)
        }
    }

    /** The buyer pays with Spasibo bonuses: the order is loaded again with them (the pay screen then shows their overview). */
    private fun payWithBonuses() {
        val merchant = (sPayDataContract as SPayDataContractImpl).merchantData ?: return
        (sPayDataContract as SPayDataContractImpl).strategy.value = PayStrategy.PayWithBonuses
        viewModelScope.launch { loadBonuses(merchant, this) }
    }

    /** The buyer's Spasibo bonuses load beside the cards (the order screen's loader). */
    private suspend fun loadBonuses(merchant: MerchantData, scope: CoroutineScope) {
        val body = ListOfCardsRequestBody(merchant.merchantLogin, merchant.orderId)
        val params = OrderScreenRequestParams(body, null, SpasiboBonusesRequestBody(merchant.orderId), merchant.authorization)
        val cards = orderScreenInteractor.getListOfCardsUseCase(ListOfCardsRequest(merchant.authorization, body), dispatcher)
        BnplBonusesLoader(params, orderScreenInteractor, cards, dispatcher).load(scope)
    }

    private fun pay() {
        if (!viewStateFlow.value.canPay) return
        viewModelScope.launch {
            PayOnlineAction(payOnlineInteractor, Payload(PayOnlineRequestBody(sPayDataContract.strategy.value == PayStrategy.PayWithBonuses)), dispatcher).run()
        }
    }

    /** A payment that waits for the bank's page: the page's screen reads it from the scenario, the order from the storage. */
    fun confirmWithBank(tds: TdsRequired) {
        (sPayDataContract as SdkScenarioState).scenario.value = tds
        val orderId = (sPayDataContract as SPayDataContractImpl).merchantData?.orderId.orEmpty()
        (orderScreenInteractor.sPayStorage as SPayStorageImpl).mutableOutcomeState.value = Outcome(OrderScreenData(orderId))
    }

    private fun orderText(): String {
        val amount = (sPayDataContract as SPayDataContractImpl).orderScreenData?.listCardsData?.orderInfo?.orderAmount
        return amount?.let { "%d.%02d %s".format(it.amount / 100, it.amount % 100, it.currency ?: "") }?.trim() ?: ""
    }

    private fun viewState(order: String, payment: Any?): SPayViewState {
        return when {
            payment is ShowLoading -> SPayViewState(order, R.string.spay_paying, false)
            payment is ShowResult && payment.state == SuccessState.INSTANCE -> SPayViewState(order, R.string.spay_paid, false)
            payment is ShowResult && payment.state is TdsRequired -> SPayViewState(order, R.string.spay_tds, false)
            payment is ShowResult || payment is HandleException -> SPayViewState(order, R.string.spay_pay_failed, true)
            else -> SPayViewState(order, R.string.spay_to_pay, true)
        }
    }

    /** A payment refused with no retry (`ApiErrorResult`, `PayBnplPartsFailResult`, `ExceptionEvent`): it failed. */
    private fun Any?.isRefusal() = this is HandleException && exception !is RetryAction && exception !is ErrorRetry

    companion object {
        const val PAY_TIME_SECONDS = 300L
    }
}
