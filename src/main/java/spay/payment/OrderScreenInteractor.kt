/*
 * Loads the order screen's payment tools and turns each loaded outcome into the screen state held
 * in the shared storage. loadDataForTool picks the cards or payment-accounts use case by the
 * strategy's tool type and collects its flow. For each outcome it stores either the
 * helper-scenario mapping or the plain reduction. reduceListOutcome pre-selects a card, saves the
 * list (with BNPL or Spasibo data when present) through the data contract, and returns a copy of
 * the stored state with a new screen state; mapOutcomeToState falls back to it for the default
 * card scenario. Storage and options repository are cast to SPayStorageImpl and SdkInitHolder, so
 * other implementations fail with ClassCastException.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import spay.sdk.api.SPaymentTool
import spay.sdk.domain.model.BnplMethod
import spay.sdk.domain.model.OrderScreenOutcome
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.response.OrderScreenDataResponse

class OrderScreenInteractor(
    val getListOfCardsUseCase: GetListOfCardsUseCase,
    val getPaymentAccountsUseCase: GetPaymentAccountsUseCase,
    val getPaymentPlanBnplUseCase: GetPaymentPlanBnplUseCase,
    val getSbasiboBonusesUseCase: BonusesPaymentReset,
    val sPayDataContract: SPayDataContract,
    val sPayStorage: SPayStorage,
    val helperManager: HelperManager,
    val sPaySdkMerchantOptionsRepository: SPaySdkMerchantOptionsRepository,
) {

    suspend fun loadDataForTool(
        params: OrderScreenRequestParams,
        scenarioContext: CoroutineDispatcher
    ) {
        // Both tool types send the same authorization and list body and load on Dispatchers.IO;
        // scenarioContext is not used for loading, only handed on so a retry can rerun this
        // method.
        val listOfCardsFlow: Flow<OrderScreenOutcome> = when (sPayDataContract.strategy.value.toolType) {
            SPaymentTool.CARDS ->
                getListOfCardsUseCase.invoke(
                    ListOfCardsRequest(
                        autorization = params.authorization,
                        body = params.listOfCardsRequestBody
                    ), context = Dispatchers.IO
                )
            SPaymentTool.PAYMENT_ACCOUNTS ->
                getPaymentAccountsUseCase.invoke(
                    ListOfCardsRequest(
                        autorization = params.authorization,
                        body = params.listOfCardsRequestBody
                    ), context = Dispatchers.IO
                )
        }

        // Publishes the screen state for every loaded outcome: helper mapping only for a loaded
        // outcome with the helper enabled in the init config, plain mapping otherwise
        coroutineScope {
            // Every emission, loading ones included, replaces the stored state; a loading outcome
            // always takes the plain path, and a missing init config or helper config does too.
            listOfCardsFlow.collect { outcome ->
                val storage = sPayStorage as SPayStorageImpl
                val helperConfig = (sPaySdkMerchantOptionsRepository as SdkInitHolder).initConfig?.helperConfig
                storage.mutableOutcomeState.value = if (!outcome.isLoading && helperConfig != null && helperConfig.isHelperEnabled) {
                    mapOutcomeToState(params, outcome, scenarioContext)
                } else {
                    reduceListOutcome(params, outcome, scenarioContext)
                }
            }
        }
    }

    // Returns null when the current strategy is not a payment in parts (parts only needs its plan too)
    suspend fun getBnplPlanFlow(
        params: String?,
        body: PaymentBnplPlanRequestBody?
    ): Flow<BnplOutcome?>? {
        // A payment-in-parts strategy with a null body gives a flow that emits one null, so
        // collectors still receive a value; params goes into the plan request unchanged.
        val paymentStrategy = sPayDataContract.strategy.value
        return if (paymentStrategy is BnplMethod.SixPartPayment || paymentStrategy is BnplMethod.FourPartPayment ||
            paymentStrategy == PayStrategy.PayWithPartsOnly) {
            body?.let { bnplPlanBody ->
                getPaymentPlanBnplUseCase.invoke(BnplPlanParams(params, bnplPlanBody), context = Dispatchers.IO)
            } ?: flow { emit(null) }
        } else {
            null
        }
    }

    fun reduceListOutcome(
        params: OrderScreenRequestParams?,
        outcome: OrderScreenOutcome,
        scenarioContext: CoroutineDispatcher
    ): Outcome {
        // Checked first: when cards and Spasibo both succeed, any BNPL result is dropped and the
        // default screen is shown, even under the parts-only strategy.
        if (outcome.listCardsOutcome is ListCardsOutcomeSuccess && outcome.spasiboOutcome is SpasiboOutcomeSuccess) {
            selectPriorityCard(outcome.listCardsOutcome)
            sPayDataContract.saveCardsListAndBnplResponse(
                OrderScreenDataResponse(
                    listCardsData = outcome.listCardsOutcome.result,
                    bnplData = null,
                    spasiboData = outcome.spasiboOutcome.result
                )
            )
            // selectPriorityCard has already written the storage, so this copy keeps the newly
            // selected card along with every other stored field.
            return sPayStorage.outcomeState.value.copy(
                state = OrderScreenLoadingState(DefaultOrderScreen)
            )
        }
        return if (outcome.listCardsOutcome is ListCardsOutcomeSuccess && outcome.bnplOutcome is BnplOutcomeSuccess) {
            if (outcome.bnplOutcome.result.isBnplEnabled) {
                val cardsList = outcome.listCardsOutcome.result.paymentToolInfo.toolList
                val bnplPayments = outcome.bnplOutcome.result.graphBnpl?.payments
                // If the enabled plan's payments do not match the tool list, nothing is saved and
                // no card is selected; the screen shows ToolsMismatchError.
                if (!ToolsMatcher.match(cardsList, bnplPayments)) {
                    sPayStorage.outcomeState.value.copy(
                        state = ToolsMismatchError,
                        isError = true
                    )
                } else {
                    selectPriorityCard(outcome.listCardsOutcome)
                    sPayDataContract.saveCardsListAndBnplResponse(
                        OrderScreenDataResponse(
                            listCardsData = outcome.listCardsOutcome.result,
                            bnplData = outcome.bnplOutcome.result, spasiboData = null
                        )
                    )
                    sPayStorage.outcomeState.value.copy(
                        state = if (sPayDataContract.strategy.value == PayStrategy.PayWithPartsOnly) {
                            PartsOnlyState
                        } else {
                            OrderScreenLoadingState(DefaultOrderScreen)
                        }
                    )
                }
            } else {
                // BNPL answered but is disabled: cards are saved without plan data, and the
                // parts-only strategy still leads to PartsOnlyState.
                selectPriorityCard(outcome.listCardsOutcome)
                sPayDataContract.saveCardsListAndBnplResponse(
                    OrderScreenDataResponse(
                        listCardsData = outcome.listCardsOutcome.result,
                        bnplData = null,
                        spasiboData = null
                    )
                )
                sPayStorage.outcomeState.value.copy(
                    state = if (sPayDataContract.strategy.value == PayStrategy.PayWithPartsOnly) {
                        PartsOnlyState
                    } else {
                        OrderScreenLoadingState(DefaultOrderScreen)
                    }
                )
            }
        } else {
            // Reached when cards or BNPL did not succeed; branch order matters: loading, then
            // network error, then a failed card list, and last a card list that succeeded with an
            // unsuccessful BNPL outcome.
            when {
                outcome.isLoading -> {
                    // While loading, the card list outcome itself becomes the screen state.
                    sPayStorage.outcomeState.value.copy(
                        state = outcome.listCardsOutcome
                    )
                }
                outcome.isNetworkError -> sPayStorage.outcomeState.value.copy(
                    state = RetryAction {
                        loadDataForTool(params!!, scenarioContext)
                    },
                    isError = true
                )
                // The failed card list outcome is shown as the error state; nothing is saved.
                outcome.listCardsOutcome !is ListCardsOutcomeSuccess -> {
                    sPayStorage.outcomeState.value.copy(
                        state = outcome.listCardsOutcome,
                        isError = true
                    )
                }
                else -> {
                    // Cards loaded but BNPL did not: parts-only cannot go on and gets an error
                    // state, while other strategies continue with the cards alone.
                    SdkLogger.log(outcome.bnplOutcome.toString(), level = LogLevel.ERROR, tag = "UNKNOWN_BNPL_ERROR")
                    if (sPayDataContract.strategy.value == PayStrategy.PayWithPartsOnly) {
                        sPayStorage.outcomeState.value.copy(
                            state = DefaultCodec.INSTANCE,
                            isError = true
                        )
                    } else {
                        selectPriorityCard(outcome.listCardsOutcome)
                        sPayDataContract.saveCardsListAndBnplResponse(
                            OrderScreenDataResponse(
                                listCardsData = outcome.listCardsOutcome.result,
                                bnplData = null, spasiboData = null
                            )
                        )
                        sPayStorage.outcomeState.value.copy(
                            state = if (sPayDataContract.strategy.value == PayStrategy.PayWithPartsOnly) {
                                PartsOnlyState
                            } else {
                                OrderScreenLoadingState(DefaultOrderScreen)
                            }
                        )
                    }
                }
            }
        }
    }

    // Picks the priority card covering the order amount, else any card covering it, else the first one
    fun selectPriorityCard(outcome: ListCardsOutcomeSuccess) {
        // Runs only when no card is selected yet and the list is not empty, so a card chosen
        // earlier survives reloads. Example: order amount 1000, priority card with 500, second
        // card with 1500 gives the second card; with no card reaching 1000, the first card in the
        // list is taken. An equal amount qualifies, and a missing amount on either side never
        // does.
        if (sPayStorage.outcomeState.value.selectedCard == null) {
            if (!outcome.result.paymentToolInfo.toolList.isNullOrEmpty()) {
                val firstPriorityCard = sPayStorage.outcomeState.value.selectedCard
                    ?: outcome.result.paymentToolInfo.toolList.find { it.priorityCard }
                        ?.takeIf {
                            val amountData = it.amountData
                            val orderAmount = outcome.result.orderInfo.orderAmount
                            amountData != null && orderAmount != null && amountData.amount >= orderAmount.amount
                        }
                    ?: outcome.result.paymentToolInfo.toolList.find {
                        val amountData = it.amountData
                        val orderAmount = outcome.result.orderInfo.orderAmount
                        amountData != null && orderAmount != null && amountData.amount >= orderAmount.amount
                    } ?: outcome.result.paymentToolInfo.toolList[0]
                // The selection is written straight into storage before the caller reads
                // outcomeState, which is how reduceListOutcome's copies pick it up.
                val storage = sPayStorage as SPayStorageImpl
                storage.mutableOutcomeState.value =
                    storage.mutableOutcomeState.value.copy(selectedCard = firstPriorityCard)
            }
        }
    }

    fun mapOutcomeToState(
        params: OrderScreenRequestParams?,
        outcome: OrderScreenOutcome,
        scenarioContext: CoroutineDispatcher
    ): Outcome {
        // Pending, exception and cancelled outcomes all collapse into one generic ExceptionEvent
        // with isError false.
        return if (outcome.listCardsOutcome is PendingEvent
            || outcome.listCardsOutcome is ExceptionEvent
            || outcome.listCardsOutcome is CancelledEvent
        ) {
            SdkLogger.log("SdkHelpersScenarioState error because of listCardsOutcome", tag = "ORDER_SCREEN_INTERACTOR_EXCEPTION")
            Outcome(state = ExceptionEvent("Системная или внутренняя ошибка"), isError = false)
        }
        else if (outcome.listCardsOutcome is CardListAction) {
            SdkLogger.log("SdkHelpersScenarioState error because of listCardsOutcome", tag = "ORDER_SCREEN_INTERACTOR_EXCEPTION")
            Outcome(state = outcome.listCardsOutcome, isError = false)
        }
        else if (outcome.listCardsOutcome is ListCardsOutcomeSuccess && outcome.listCardsOutcome.result.paymentToolInfo.toolList.isNullOrEmpty()
            && outcome.listCardsOutcome.result.promoInfo?.banners != null
        ) {
            // No card to pay with: the list's promo banners offer one (the "no matching cards" helper).
            Outcome(state = Outcome.HelpersState(outcome.listCardsOutcome.result.promoInfo))
        }
        else {
            // The helper manager receives the BNPL result only when it succeeded, otherwise null.
            val helperScenario = helperManager.getHelperScenario(outcome.bnplOutcome as? BnplOutcomeSuccess)
            val outcomeState = when {
                // Only the default card scenario reaches reduceListOutcome, the one path here that
                // saves data and selects a card; the other scenarios wrap a ScenarioOutcome and
                // leave storage untouched apart from the state loadDataForTool writes.
                helperScenario == DefaultCardState.INSTANCE -> reduceListOutcome(
                    params,
                    outcome,
                    scenarioContext
                )
                helperScenario == UnknownScenario -> Outcome(
                    state = ScenarioOutcome(state = StopState)
                )
                helperScenario is ErrorScenario -> Outcome(
                    state = ScenarioOutcome(state = ErrorMessage(message = helperScenario.message))
                )
                // Of these scenario branches, only skip sets isError explicitly.
                helperScenario == SkipScenario -> Outcome(
                    state = ScenarioOutcome(state = FinishState),
                    isError = false
                )
                helperScenario is WarningScenario -> Outcome(
                    state = ScenarioOutcome(state = WarningMessage(message = helperScenario.message))
                )
                else -> throw NoWhenBranchMatchedException()
            }
            SdkLogger.log("SdkHelpersScenarioState: helperScenario = $helperScenario, outcomeState = $outcomeState", tag = "ORDER_SCREEN_INTERACTOR")
            outcomeState
        }
    }
}
