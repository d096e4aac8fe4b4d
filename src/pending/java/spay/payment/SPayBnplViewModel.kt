package spay.payment

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.flow.g_2

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/**
 * Every metric logged by this view model is tagged with ViewType.BNPL_PARTS_VIEW and
 * ActionSource.TOUCH.
 */
internal class SPayBnplViewModel(
    metricFacade: MetricFacade,
    dataContract: SPayDataContract,
    private val storage: SPayStorage,
    private val reducer: SdkReducer,
    private val featuresHandler: RemoteFlagsHolder,
    private val authHandler: AuthHandler,
    private val agreementLinksTitlesUseCase: LinkTitleFetcher
) : EncryptedEvent(metricFacade, dataContract, reducer) {

    private val listener = NoOpListener

    val contractSnapshotFlow: kotlinx.coroutines.flow.u_2<*>

    val contractState: kotlinx.coroutines.flow.u_2<*>

    val listOfCards: kotlinx.coroutines.flow.u_2<ListOfCardsResponseBody?>

    val bnplPlan: kotlinx.coroutines.flow.u_2<PaymentPlanBnplResponseBody?>

    val bnplPlanDetails: kotlinx.coroutines.flow.u_2<*>

    val selectedTool: kotlinx.coroutines.flow.u_2<ListOfCardsResponseBody.PaymentToolInfo.Tool?>

    val cardViewState: kotlinx.coroutines.flow.u_2<*>

    val paymentPartsViewState: kotlinx.coroutines.flow.u_2<*>

    val offerViewState: kotlinx.coroutines.flow.u_2<*>

    /**
     * Assignment order matters. Each derived flow reads fields assigned above it: listOfCards
     * before selectedTool and cardViewState, bnplPlan before bnplPlanDetails and offer, and
     * bnplPlanDetails before planParts.
     */
    init {
        val sdkState = dataContract.sdkState
        contractSnapshotFlow = g_2.c(kotlinx.coroutines.flow.v_2.a(dataContract.contractSnapshot))
        contractState = dataContract.contractState
        // The shared PayStrategyFlags.isSet is reset every time this view model is created.
        PayStrategyFlags.isSet = false
        val sharingStarted = kotlinx.coroutines.flow.r_2.a
        listOfCards = g_2.Q(
            g_2.I(sdkState, ListOfCardsSelector(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        bnplPlan = g_2.Q(
            g_2.I(sdkState, BnplPlanSelector(dataContract, null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        bnplPlanDetails = g_2.Q(
            g_2.I(bnplPlan, BnplPlanDetailsMapper(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        val planParts = g_2.Q(
            g_2.I(bnplPlanDetails, PlanPartsMapper(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        val sdkStateParts = g_2.Q(
            g_2.I(sdkState, SdkStatePartsMapper(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        g_2.Q(
            SdkStateMappedFlow(sdkState),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        selectedTool = g_2.Q(
            g_2.I(listOfCards, SelectedToolSelector(this, dataContract, null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        cardViewState = g_2.Q(
            g_2.m(g_2.y(listOfCards), g_2.y(selectedTool), CardViewStateCombiner(this, null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        paymentPartsViewState = g_2.Q(
            g_2.m(planParts, sdkStateParts, PaymentPartsCombiner(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
        val offerMapper = OfferMapper(this, null)
        // Unlike the other derived flows, offer uses sharingStarted.c() rather than the shared
        // b(...) settings.
        val offer = g_2.Q(g_2.I(bnplPlan, offerMapper), androidx.lifecycle.e0_2.a(this), sharingStarted.c(), null)
        // formattedOffer is computed once, from whatever bnplPlan holds while init runs.
        val offerText = bnplPlan.value?.offerText
        val formattedOffer = if (offerText != null) offerText.toFormattedOffer() else null
        offerViewState = g_2.Q(
            g_2.m(offer, kotlinx.coroutines.flow.v_2.a(formattedOffer), OfferCombiner(null)),
            androidx.lifecycle.e0_2.a(this),
            kotlinx.coroutines.flow.r_2.a_2.b(sharingStarted, 0L, 0L, 3, null),
            null
        )
    }

    /**
     * Any event other than the five handled types throws NoWhenBranchMatchedException.
     */
    fun onEvent(event: BaseConfigHolder): Unit {
        when (event) {
            is DefaultStrategy -> {
                metricFacade.logEvent(ViewEvent(
                    MetricEventType.TOUCH_PAY,
                    ViewType.BNPL_PARTS_VIEW,
                    ActionSource.TOUCH
                ))
                // Nothing is dispatched if no tool is selected or the card list has not loaded.
                selectedTool.value?.let { selected ->
                    listOfCards.value?.paymentToolInfo?.toolList?.first { it.cardNumber == selected.cardNumber }?.let { tool ->
                        val bnplPaymentAvailable =
                            featuresHandler.isFeatureEnabled(PaymentMethodType2.BNPL, FeatureSource.BY_USER) &&
                                featuresHandler.isFeatureEnabled(PaymentMethodType2.BNPL, FeatureSource.BY_SYSTEM)
                        // Reported true only when the REFRESH_TOKEN feature is on and authHandler
                        // has a refresh token.
                        val refreshTokenAvailable =
                            if (featuresHandler.isFeatureEnabled(PaymentMethodType2.REFRESH_TOKEN, null)) authHandler.refreshTokenAvailable else false
                        reducer.dispatch(
                            BnplPaymentRequested(
                                refreshTokenAvailable,
                                tool,
                                bnplPaymentAvailable,
                                null
                            )
                        )

                    }
                }
            }

            is RefreshRequested -> kotlinx.coroutines.i_2.d(
                androidx.lifecycle.e0_2.a(this),
                kotlinx.coroutines.V_2.b(),
                null,
                RefreshJob(this, null),
                2,
                null
            )

            is ChangeCardClicked -> {
                // Changing cards is offered only with more than one tool. A missing list counts as
                // zero, so the click is ignored and nothing is logged.
                if (listOfCards.value?.paymentToolInfo?.toolList?.size ?: 0 > 1) {
                    metricFacade.logEvent(ViewEvent(
                        MetricEventType.TOUCH_CARD,
                        ViewType.BNPL_PARTS_VIEW,
                        ActionSource.TOUCH
                    ))
                    val askForFullEmission = AskForFullEmission(
                        listener,
                        null,
                        false
                    )
                    reducer.dispatch(askForFullEmission)
                }
            }

            is AgreementLinkClicked -> {
                val behaviour = event.link
                when (event.linkType) {
                    // linkType 0 and 1 log different metrics. Any other value logs nothing but
                    // still opens the agreement screen.
                    0 -> metricFacade.logEvent(ViewEvent(
                        MetricEventType.TOUCH_CONTRACT_VIEW,
                        ViewType.BNPL_PARTS_VIEW,
                        ActionSource.TOUCH
                    ))
                    1 -> metricFacade.logEvent(ViewEvent(
                        MetricEventType.TOUCH_AGREEMENT_VIEW,
                        ViewType.BNPL_PARTS_VIEW,
                        ActionSource.TOUCH
                    ))
                }
                // Dispatched for every agreement link, whatever its linkType.
                reducer.dispatch(ShowOrderBnplAgreementScreen(behaviour))
            }

            is AgreementConfirmationChanged -> {
                // The checkbox value is stored in the shared data contract rather than in this
                // view model.
                dataContract.bnplAgreementConfirmed.value = event.checked
                metricFacade.logEvent(ViewEvent(
                    MetricEventType.TOUCH_APPROVE_BNPL,
                    ViewType.BNPL_PARTS_VIEW,
                    ActionSource.TOUCH
                ))
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
