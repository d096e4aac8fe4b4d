package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import ru.evtatia.sdk.kassa.payments.l_2
import spay.sdk.domain.model.PayStrategy

class WebViewViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    val sdkReducer: SdkReducer,
    sPayStorage: SPayStorage,
) : EncryptedEvent(metricFacade, sPayDataContract, sdkReducer), UrlProcessor {

    /**
     * Throws ClassCastException if the data contract is not an SdkScenarioState.
     */
    private val scenarioFlow = (sPayDataContract as SdkScenarioState).scenario.asStateFlow()
    private val orderText = MutableStateFlow<String?>(null)
    val orderTextFlow = orderText.asStateFlow()
    val shareEventState = MutableStateFlow<ShareTextEvent?>(null)
    val shareEventFlow = shareEventState.asStateFlow()

    /**
     * Construction fails with UnexpectedStateException unless storage currently holds
     * OrderScreenData. This runs before uiState below is built, so orderText already holds the
     * order text.
     */
    init {
        val loadingState = when (val state = (sPayStorage as SPayStorageImpl).outcomes.value.state) {
            is OrderScreenData -> state.text
            else -> throw UnexpectedStateException(sPayStorage.outcomes.value.toString())
        }
        orderText.value = loadingState
    }

    /**
     * Stays null until a subscriber arrives and both flows have emitted. Upstream collection stops
     * when the last subscriber leaves.
     */
    val uiState: StateFlow<WebViewUiState?> = combine(
        scenarioFlow,
        orderTextFlow
    ) { scenario, orderTextValue ->
        WebViewUiState(
            scenario = scenario,
            orderText = orderTextValue
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        null
    )

    fun onEvent(action: WebViewEvent) {
        when (action) {
            WebViewBackClick -> {
                metrics.send(ViewEvent(
                    eventName = TouchEvent.TOUCH_BACK,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.TOUCH
                ))

                // A parts-only pay strategy gets its own back action. Every other strategy goes
                // back with a non-error EmptyPayload.
                val resultEvent: SdkAction = if ((dataContract as SdkScenarioState).payStrategy.value is PayStrategy.PayWithPartsOnly) {
                    PartsOnlyBackAction
                } else {
                    EmptyPayload(
                        view = BindingEventSource,
                        isError = false
                    )
                }
                (sdkReducer as SdkReducerImpl).reduce(resultEvent)
            }

            WebViewShareClick -> {
                metrics.send(ViewEvent(
                    eventName = TouchEvent.TOUCH_SHARE,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.TOUCH
                ))
                val text = orderTextFlow.value
                // With no order text the share metric is still sent, but no share event is
                // produced.
                if (text != null) {
                    // The order text is the single format argument of the share string.
                    val shareText = TextResource(l_2.p, arrayOf<Any>(text).toList())
                    shareEventState.value = ShareTextEvent(shareText)
                }
            }

            WebViewAppeared -> {
                metrics.send(ViewEvent(
                    eventName = TouchEvent.LC_WEB_VIEW_APPEARED,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.LC
                ))
            }

            WebViewDisappeared -> {
                metrics.send(ViewEvent(
                    eventName = TouchEvent.LC_WEB_VIEW_DISAPPEARED,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.LC
                ))
            }
        }
    }
}
