/*
 * Calls the order screen's interactor and use cases from the DI component against a local gateway.
 * It checks what they leave in SPayStorageImpl's outcome state and in the data contract. setUp
 * starts the server, points the gateway property at it and initializes the SDK; tearDown closes
 * the server and clears the property. cards builds a listCards answer with an order amount of 1000
 * and the given tools. Tests either queue answers in call order or install a dispatcher that
 * answers by path.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.domain.model.OrderScreenOutcome
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/** The order screen's jobs through the payment graph, against a local gateway. */
@RunWith(RobolectricTestRunner::class)
class OrderScreenInteractorTest {
    private val server = MockWebServer()
    private lateinit var component: SPayComponent
    /**
     * Card-list request for shop and order o-1 with auth "auth" and no bonus body; the bonus test
     * copies it with one.
     */
    private val params = OrderScreenRequestParams(ListOfCardsRequestBody("shop", "o-1"), null, null, "auth")

    @Before
    fun setUp() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        component = SPayComponentHolder.component!!
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    private fun cards(vararg tools: String) = MockResponse.Builder().code(200).body(
        """{"orderInfo":{"orderAmount":{"amount":1000}},"paymentToolInfo":{"toolList":[${tools.joinToString(",")}]}}"""
    ).build()

    /**
     * A getter, so each read casts the provider's current storage to SPayStorageImpl.
     */
    private val storage get() = component.sPayStorageProvider.get() as SPayStorageImpl

    @Test
    fun cardListLoadsAndThePriorityCardCoveringTheOrderIsChosen() = runBlocking {
        server.enqueue(cards(
            """{"priorityCard":true,"amountData":{"amount":500}}""",
            """{"priorityCard":false,"amountData":{"amount":2000}}""",
        ))

        component.orderScreenInteractorProvider.get().loadDataForTool(params, Dispatchers.IO)

        assertEquals("/sdk-gateway/v3/listCards", server.takeRequest().target)
        val outcome = storage.outcomeState.value
        assertEquals(OrderScreenLoadingState(DefaultOrderScreen), outcome.state)
        assertEquals(2000L, outcome.selectedCard!!.amountData!!.amount)
        // Both cards are saved in the contract, not only the selected one.
        val saved = (component.appContainer.sPayDataContract.get() as SPayDataContractImpl).cardList()!!
        assertEquals(2, saved.size)
    }

    @Test
    fun promoBannersShowTheHelperOnlyWhenTheInitConfigEnablesIt() = runBlocking {
        // No cards and one empty banner; the same answer is queued twice, once for each load.
        val noCards = MockResponse.Builder().code(200).body(
            """{"orderInfo":{"orderAmount":{"amount":1000}},"paymentToolInfo":{"toolList":[]},"promoInfo":{"banners":[{}]}}"""
        ).build()
        server.enqueue(noCards)
        server.enqueue(noCards)
        val interactor = component.orderScreenInteractorProvider.get()

        interactor.loadDataForTool(params, Dispatchers.IO)
        assertEquals(OrderScreenLoadingState(DefaultOrderScreen), storage.outcomeState.value.state)

        (interactor.sPaySdkMerchantOptionsRepository as SdkInitHolder).initConfig =
            SPaySdkInitConfig(SPaySdkInitConfig.HelperConfig(true)) {}
        interactor.loadDataForTool(params, Dispatchers.IO)
        assertTrue(storage.outcomeState.value.state is Outcome.HelpersState)
    }

    @Test
    fun orderScreenMovesFromLoadingToCardsToAnErrorOnAFailedCall() = runBlocking {
        server.enqueue(cards("""{"priorityCard":true,"amountData":{"amount":5000}}"""))
        server.enqueue(MockResponse.Builder().code(500).build())
        val states = mutableListOf<Any>()
        // Records each outcome's state as it is set, starting with the current one.
        val watcher = launch(Dispatchers.Unconfined) { storage.outcomeState.collect { states += it.state } }
        val interactor = component.orderScreenInteractorProvider.get()

        interactor.loadDataForTool(params, Dispatchers.IO)
        interactor.loadDataForTool(params, Dispatchers.IO)
        watcher.cancel()

        // The fold collapses runs of the same class name, e.g. [Pending, Pending, Loading,
        // ApiError, ApiError] becomes [Pending, Loading, ApiError], so repeated emissions do not
        // change the result.
        val steps = states.map { it::class.simpleName }.fold(listOf<String?>()) { acc, s -> if (acc.lastOrNull() == s) acc else acc + s }
        assertEquals(listOf("PendingState", "OrderScreenLoadingState", "ApiErrorState"), steps)
        assertTrue(storage.outcomeState.value.isError)
        // the card chosen by the first load stays
        assertEquals(5000L, storage.outcomeState.value.selectedCard!!.amountData!!.amount)
    }

    @Test
    fun aLostConnectionOffersARetryThatLoadsAgain() = runBlocking {
        // The address is kept before closing, so a new server can answer on the same port.
        val address = server.url("/")
        server.close()
        val interactor = component.orderScreenInteractorProvider.get()

        interactor.loadDataForTool(params, Dispatchers.IO)

        val outcome = storage.outcomeState.value
        assertTrue(outcome.isError)
        // After a failed connection the outcome's state is itself the RetryAction.
        val retry = outcome.state as RetryAction
        MockWebServer().use { back ->
            back.start(address.port)
            back.enqueue(cards("""{"priorityCard":true,"amountData":{"amount":5000}}"""))
            // The retry loads again against the same address while the new server is listening.
            retry.retry()
        }
        assertEquals(OrderScreenLoadingState(DefaultOrderScreen), storage.outcomeState.value.state)
    }

    @Test
    fun bonusesLoadWithTheCardsWhenTheBuyerPaysWithBonuses() = runBlocking {
        // Answers by path: listCards gets one card and every other call gets 300 loyalty points.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.target.endsWith("/listCards")) cards("""{"priorityCard":true,"amountData":{"amount":5000}}""")
                else MockResponse.Builder().code(200).body("""{"loyaltyAppInfo":{"maxPointsAmount":300}}""").build()
        }
        val contract = component.appContainer.sPayDataContract.get() as SPayDataContractImpl
        // The pay strategy is set to bonuses before loading, so the loader also fetches the
        // bonuses.
        contract.strategy.value = PayStrategy.PayWithBonuses
        val interactor = component.orderScreenInteractorProvider.get()
        val withBonuses = params.copy(spasiboBonusesRequestBody = SpasiboBonusesRequestBody("o-1"))
        // The card flow is built first and handed to the loader, which combines it with the bonus
        // call.
        val cardsFlow = interactor.getListOfCardsUseCase(ListOfCardsRequest("auth", withBonuses.listOfCardsRequestBody), Dispatchers.IO)

        // coroutineScope returns only after every child that load started in it has finished.
        coroutineScope { BnplBonusesLoader(withBonuses, interactor, cardsFlow, Dispatchers.IO).load(this) }

        assertEquals(OrderScreenLoadingState(DefaultOrderScreen), storage.outcomeState.value.state)
        assertEquals(300L, contract.orderScreenData!!.spasiboData!!.loyaltyAppInfo!!.maxPointsAmount)
    }

    @Test
    fun spasiboBonusesLoadAndAnEmptyOfferResetsTheBonusFlags() = runBlocking {
        val bonuses = component.bonusesProvider.get()
        // Flags registered for S_BONUSES_PAYMENT, so the bonus load can turn ONE_OF on or off.
        val flags = SelectionFlags().apply { setListener(DefaultAgreement.INSTANCE); setListener(NoAgreement.INSTANCE) }
        component.appContainer.featuresHandler.get().defaultFlags[PaymentMethodType2.S_BONUSES_PAYMENT] = flags
        val load = SpasiboBonusesFlowLambda(bonuses, SpasiboBonusesParams(SpasiboBonusesRequestBody("o-1")), Dispatchers.IO)
        server.enqueue(MockResponse.Builder().code(200).body("""{"loyaltyAppInfo":{"maxPointsAmount":300}}""").build())
        server.enqueue(MockResponse.Builder().code(200).body("""{"loyaltyAppInfo":{"maxPointsAmount":0}}""").build())

        // load is a FlowCollector block; flow(load).toList() runs it and collects the loading
        // outcome and then the result.
        val offered = flow(load).toList()
        assertTrue(offered[0] is LoadingOutcome)
        assertEquals(300L, (offered[1] as SpasiboOutcomeSuccess).result.loyaltyAppInfo!!.maxPointsAmount)
        // An offer of 300 points enables ONE_OF.
        assertTrue(flags.isEnabled(BonusType.ONE_OF))

        val empty = flow(load).toList()
        // An offer of 0 points yields BonusesUnavailable and turns ONE_OF off again.
        assertEquals(BonusesUnavailable, empty[1])
        assertFalse(flags.isEnabled(BonusType.ONE_OF))
        // Only the first request is read; both loads call the same path.
        assertEquals("/sdk-gateway/v1/orderSpasiboBonuses", server.takeRequest().target)
    }

    @Test
    fun bnplOutcomesMapToPartsOnlyOrAToolsMismatch() {
        val interactor = component.orderScreenInteractorProvider.get()
        val contract = component.appContainer.sPayDataContract.get() as SPayDataContractImpl
        // One card with an amount of 300 and nothing else set.
        val card = ListOfCardsResponseBody.PaymentToolInfo.Tool(true, ListOfCardsResponseBody.PaymentToolInfo.Tool.AmountData(300, null))
        val cards = ListCardsOutcomeSuccess(ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(null), ListOfCardsResponseBody.PaymentToolInfo(listOf(card))))
        fun plan(first: Long) = BnplOutcomeSuccess(PaymentPlanBnplResponseBody(true, PaymentPlanBnplResponseBody.GraphBnpl(listOf(PaymentPlanBnplResponseBody.Payment(first)))))
        // With PayWithPartsOnly as the strategy, the plan decides the state.
        contract.strategy.value = PayStrategy.PayWithPartsOnly

        // Against the 300 card, a first payment of 500 gives ToolsMismatchError, and nothing is
        // saved in the contract.
        val mismatch = interactor.mapOutcomeToState(params, OrderScreenOutcome(cards, bnplOutcome = plan(500)), Dispatchers.IO)
        assertEquals(ToolsMismatchError, mismatch.state)
        assertTrue(mismatch.isError)
        assertEquals(null, contract.orderScreenData)

        // A first payment of 250 gives PartsOnlyState and saves the plan in the contract.
        val partsOnly = interactor.mapOutcomeToState(params, OrderScreenOutcome(cards, bnplOutcome = plan(250)), Dispatchers.IO)
        assertEquals(PartsOnlyState, partsOnly.state)
        assertEquals(250L, contract.orderScreenData!!.bnplData!!.graphBnpl!!.payments!![0].amount)

        // With parts only and no plan outcome at all, the result is an error.
        val noPlan = interactor.mapOutcomeToState(params, OrderScreenOutcome(cards), Dispatchers.IO)
        assertTrue(noPlan.isError)
        // A cancelled card load maps to an ExceptionEvent state without being flagged as an error.
        val failed = interactor.mapOutcomeToState(params, OrderScreenOutcome(CancelledEvent), Dispatchers.IO)
        assertFalse(failed.isError)
        assertTrue(failed.state is ExceptionEvent)
    }

    @Test
    fun selectionFlagsAnswerEachBonusType() {
        val flags = SelectionFlags()
        // With no listener set, a null type is not enabled.
        assertFalse(flags.isEnabled(null))
        // NoAgreement enables S_BONUSES_V2 but not BOTH.
        flags.setListener(NoAgreement.INSTANCE)
        assertTrue(flags.isEnabled(BonusType.S_BONUSES_V2))
        assertFalse(flags.isEnabled(BonusType.BOTH))
        // Adding DefaultAgreement enables BOTH, while S_BONUSES_V2_FIX stays off.
        flags.setListener(DefaultAgreement.INSTANCE)
        assertTrue(flags.isEnabled(BonusType.BOTH))
        assertFalse(flags.isEnabled(BonusType.S_BONUSES_V2_FIX))
    }
}
