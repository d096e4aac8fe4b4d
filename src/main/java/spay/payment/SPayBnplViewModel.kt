/*
 * Turns the SDK state flow into a chain of derived state flows for this screen: the cards list,
 * plan, plan details, selected tool and the card, parts and offer view states. It also turns user
 * events into metrics and reducer dispatches. Most derived flows start as null and run only while
 * collected, but the offer is shared eagerly. An unbounded events channel is drained in
 * viewModelScope to fetch titles for offer links. onEvent reads the flows' current values, so it
 * does nothing useful until they have been computed.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class SPayBnplViewModel(
    metricFacade: MetricFacade,
    dataContract: SPayDataContract,
    internal val storage: SPayStorage,
    private val reducer: SdkReducer,
    private val featuresHandler: RemoteFlagsHolder,
    private val authHandler: AuthHandler,
    private val agreementLinksTitlesUseCase: LinkTitleFetcher
) : BaseViewModel(metricFacade, dataContract, reducer) {

    private val listener = NoOpListener

    val contractSnapshotFlow: StateFlow<*>

    val contractState: StateFlow<*>

    val listOfCards: StateFlow<ListOfCardsResponseBody?>

    val bnplPlan: StateFlow<PaymentPlanBnplResponseBody?>

    val bnplPlanDetails: StateFlow<*>

    val selectedTool: StateFlow<ListOfCardsResponseBody.PaymentToolInfo.Tool?>

    val cardViewState: StateFlow<*>

    val paymentPartsViewState: StateFlow<*>

    val offerViewState: StateFlow<*>

    /** What the offer's parsing hands on: its agreement links (BnplOfferAction). */
    val events = Channel<Any>(Channel.UNLIMITED)

    init {
        val contract = dataContract as SPayDataStore
        val sdkState = contract.sdkState
        // The snapshot is taken once, at construction, and never updates afterwards, because the
        // MutableStateFlow behind it isn't kept anywhere.
        contractSnapshotFlow = MutableStateFlow(contract.contractSnapshot).asStateFlow()
        contractState = contract.contractState
        // Clears a global flag each time this view model is built.
        PayStrategyFlags.isSet = false
        val sharingStarted = SharingStarted
        // Each WhileSubscribed flow here stops its upstream when its last collector leaves but
        // keeps its last value. null is what collectors see before the first emission.
        listOfCards = sdkState.map(ListOfCardsSelector()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        bnplPlan = sdkState.map(OrderBnplPlanLambda()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        ) as StateFlow<PaymentPlanBnplResponseBody?>
        bnplPlanDetails = bnplPlan.map(BnplPlanDetailsMapper()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        val planParts = bnplPlanDetails.map(PlanPartsMapper()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        val sdkStateParts = sdkState.map(SdkStatePartsMapper()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        SdkStateMappedFlow(sdkState).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        // Recomputed on every listOfCards value, including its initial null.
        selectedTool = listOfCards.map(SelectedToolSelector(this, dataContract)).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        // filterNotNull keeps cardViewState null until both a cards list and a selected tool
        // exist. After that, a later null from either one doesn't reset it; the last combined
        // value stays.
        cardViewState = combine(listOfCards.filterNotNull(), selectedTool.filterNotNull(), CardViewStateCombiner(this)).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        // Unlike the card state, nulls pass through here. planParts and sdkStateParts start as
        // null, so the combiner runs right away with nulls.
        paymentPartsViewState = combine(planParts, sdkStateParts, PaymentPartsCombiner()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        // Because offer is eager, it keeps a subscriber on bnplPlan, so bnplPlan's upstream
        // mapping stays active for as long as viewModelScope lives, even with no screen
        // collecting.
        val offerMapper = OfferMapper(this)
        // Unlike the other derived flows, offer is shared eagerly rather than with the shared
        // WhileSubscribed settings.
        val offer = bnplPlan.map(offerMapper).stateIn(viewModelScope, sharingStarted.Eagerly, null)
        // formattedOffer is recomputed from bnplPlan each time it emits.
        val formattedOffer = bnplPlan.map { plan ->
            val offerText = plan?.offerText
            // Both a missing plan and a plan without offer text give a null formatted offer.
            if (offerText != null) offerText.toFormattedOffer() else null
        }
        offerViewState = combine(offer, formattedOffer, OfferCombiner()).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
        // The offer's agreement links (BnplOfferAction) get their page titles.
        viewModelScope.launch {
            // The loop runs until the channel is closed or viewModelScope is cancelled. Sends
            // never suspend because the channel is unlimited.
            for (event in events) {
                // Any event other than an OfferLinksEvent is read from the channel and dropped.
                if (event is OfferLinksEvent) agreementLinksTitlesUseCase(LinkTitlesParams(event.links), Dispatchers.IO)
            }
        }
    }

    /** The merchant's data of this payment (MerchantPhoneNumberProvider). */
    val merchantData get() = (sPayDataContract as SPayDataStore).merchantData

    /**
     * Any event type not listed below throws NoWhenBranchMatchedException.
     */
    fun onEvent(event: BaseConfigHolder): Unit {
        when (event) {
            is DefaultStrategy -> {
                metricFacade.track(ViewEvent(
                    MetricEventType.TOUCH_PAY,
                    viewState = ViewType.BNPL_PARTS_VIEW,
                    eventType = ActionSource.TOUCH
                ))
                // The tool is looked up again in the current list by card number. Nothing is
                // dispatched when no tool is selected, the list is missing, or the card is gone.
                // BNPL counts as available only when enabled both by user and by system. The
                // refresh token counts only when its own flag is on.
                selectedTool.value?.let { selected ->
                    listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull { it.cardNumber == selected.cardNumber }?.let { tool ->
                        val bnplPaymentAvailable =
                            featuresHandler.isFeatureEnabled(PaymentMethodType2.BNPL, FeatureSource.BY_USER) &&
                                featuresHandler.isFeatureEnabled(PaymentMethodType2.BNPL, FeatureSource.BY_SYSTEM)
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

            is RefreshRequested -> viewModelScope.launch(
                Dispatchers.IO,
                block = RefreshJob(this)
            )

            is ChangeCardClicked -> {
                // The size defaults to 0 before the comparison, so a null or one-tool list ignores
                // the tap and tracks nothing.
                if (listOfCards.value?.paymentToolInfo?.toolList?.size ?: 0 > 1) {
                    metricFacade.track(ViewEvent(
                        MetricEventType.TOUCH_CARD,
                        viewState = ViewType.BNPL_PARTS_VIEW,
                        eventType = ActionSource.TOUCH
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
                // linkType 0 and 1 choose the metric. Any other value skips tracking, but the
                // agreement screen is still shown.
                when (event.linkType) {
                    0 -> metricFacade.track(ViewEvent(
                        MetricEventType.TOUCH_CONTRACT_VIEW,
                        viewState = ViewType.BNPL_PARTS_VIEW,
                        eventType = ActionSource.TOUCH
                    ))
                    1 -> metricFacade.track(ViewEvent(
                        MetricEventType.TOUCH_AGREEMENT_VIEW,
                        viewState = ViewType.BNPL_PARTS_VIEW,
                        eventType = ActionSource.TOUCH
                    ))
                }
                reducer.dispatch(ShowOrderBnplAgreementScreen(behaviour))
            }

            is AgreementConfirmationChanged -> {
                (sPayDataContract as SPayDataStore).bnplAgreementConfirmed.value = event.checked
                // The same metric is sent whether the box was checked or unchecked, after the new
                // value is stored.
                metricFacade.track(ViewEvent(
                    MetricEventType.TOUCH_APPROVE_BNPL,
                    viewState = ViewType.BNPL_PARTS_VIEW,
                    eventType = ActionSource.TOUCH
                ))
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
