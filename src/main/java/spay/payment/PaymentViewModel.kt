/*
 * Builds the payment screen's observable state from the data contract's flows and sends a success
 * metric when the screen appears. Card data is mapped once and shared as one state flow, which
 * feeds both the screen state and the helper state. The screen state also combines screen data and
 * screen extras. Feature flags combine the storage's outcome state with feature data and feature
 * extras. Each state flow runs only while it has subscribers and starts as null.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class PaymentViewModel internal constructor(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    helperManager: HelperManager,
    featuresHandler: RemoteFlagsHolder,
    sPayStorage: SPayStorage,
    sPaySdkConfigRepository: SdkConfigRepository,
) : BaseViewModel(
    metricFacade = metricFacade,
    sPayDataContract = sPayDataContract,
    sPaySdkReducer = sPaySdkReducer,
) {

    val stateFlow: StateFlow<StateData?>
    val helperFlow: StateFlow<HelperStateData?>
    val featureFlow: Flow<FeatureFlagState>
    /** The screen's navigation: its action card's click, back from the SDK's store. */
    val navigationState: Flow<Any?> = sPaySdkReducer.state.filter { it == ActionCardClick }

    init {
        // The contract here and the storage further down are cast to concrete types, so
        // construction throws if other implementations are passed.
        val contract = sPayDataContract as SPayDataContractImpl
        val cardsFlow = contract.cardsSourceFlow.map(CardsListMapper()::map)
        val scope = viewModelScope
        // Sharing cardsState lets stateFlow and helperFlow reuse one upstream mapping; it holds
        // null until the first card list is mapped.
        val cardsState = cardsFlow.stateIn(scope, SharingStarted.WhileSubscribed(), null)
        // combine emits only after every source has emitted once; null screen data is dropped
        // first, so no screen state is built before real screen data arrives.
        val combined = combine(
            contract.screenDataFlow.filterNotNull(),
            cardsState,
            contract.screenExtrasFlow,
            DataTransformLambda(sPayDataContract, helperManager, sPaySdkConfigRepository, sPayStorage),
        )
        stateFlow = combined.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
        // Null card states are skipped, so helperFlow stays null until cards are loaded.
        val helperSource = cardsState.filterNotNull().map(HelperFlowLambda(helperManager))
        helperFlow = helperSource.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
        val storageFlow = (sPayStorage as OrderScreenStateHolder).outcomeState
        featureFlow = combine(
            storageFlow,
            contract.featureDataFlow,
            contract.featureExtrasFlow,
            FeatureFlagLambda(featuresHandler),
        )
    }

    /**
     * Only ScreenAppearedEvent is handled here, by a success metric; every other event goes to the
     * base class.
     */
    override fun onEvent(event: SdkEvent) {
        if (event is ScreenAppearedEvent) {
            sendMetric(
                status = MetricEvent.LC_STATUS_SUCCESS_VIEW_APPEARED,
                errorDetails = null,
            )
        } else {
            super.onEvent(event)
        }
    }

}
