/*
 * View model for the web view screen. It exposes the scenario and the order text as one UI state
 * and turns taps and lifecycle events into metric events. It closes the screen after passing a
 * result or back action to the SDK reducer. The order text is read once from storage at
 * construction, and a share tap turns it into a ShareTextEvent held in shareEventState.
 */
package spay.payment

import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.PayStrategy

class WebViewViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    val sdkReducer: SdkReducer,
    sPayStorage: SPayStorage,
) : BaseViewModel(metricFacade, sPayDataContract, sdkReducer), UrlProcessor {

    private val scenarioFlow = (sPayDataContract as SdkScenarioState).scenario.asStateFlow()
    private val orderText = MutableStateFlow<String?>(null)
    val orderTextFlow = orderText.asStateFlow()
    val shareEventState = MutableStateFlow<ShareTextEvent?>(null)
    val shareEventFlow = shareEventState.asStateFlow()

    /**
     * Construction fails with UnexpectedStateException unless storage currently holds
     * OrderScreenData, so the screen may only be created after that outcome is stored. The cast
     * also requires SPayStorageImpl.
     */
    init {
        val loadingState = when (val state = (sPayStorage as SPayStorageImpl).outcomeState.value.state) {
            is OrderScreenData -> state.text
            else -> throw UnexpectedStateException(sPayStorage.outcomeState.value.toString())
        }
        orderText.value = loadingState
    }

    /**
     * Stays null until a subscriber starts it. WhileSubscribed with no timeout stops combining as
     * soon as the last subscriber leaves and restarts for the next one.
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
                metricFacade.send(ViewEvent(
                    event = TouchEvent.TOUCH_BACK,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.TOUCH
                ))

                // PayWithPartsOnly sends PartsOnlyBackAction. Every other strategy sends an
                // EmptyPayload that is not marked as an error.
                val resultEvent: SdkAction = if ((sPayDataContract as SdkScenarioState).payStrategy.value is PayStrategy.PayWithPartsOnly) {
                    PartsOnlyBackAction
                } else {
                    EmptyPayload(
                        view = BindingEventSource.INSTANCE,
                        isError = false
                    )
                }
                (sdkReducer as SdkReducerImpl).reduce(resultEvent)
                close()
            }

            WebViewShareClick -> {
                metricFacade.send(ViewEvent(
                    event = TouchEvent.TOUCH_SHARE,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.TOUCH
                ))
                val text = orderTextFlow.value
                // With no order text, the tap only records the metric and raises no share event.
                if (text != null) {
                    // The order text fills the single format argument of spay_share_order.
                    val shareText = TextResource(R.string.spay_share_order, arrayOf<Any>(text).toList())
                    shareEventState.value = ShareTextEvent(shareText)
                }
            }

            WebViewAppeared -> {
                metricFacade.send(ViewEvent(
                    event = TouchEvent.LC_WEB_VIEW_APPEARED,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.LC
                ))
            }

            WebViewDisappeared -> {
                metricFacade.send(ViewEvent(
                    event = TouchEvent.LC_WEB_VIEW_DISAPPEARED,
                    viewState = EmptyBuffer.WEB_VIEW,
                    eventType = ActionSource.LC
                ))
            }
        }
    }

    /**
     * The page ended at [command]'s uri: a page that returned goes on as the paid payment, one that
     * ended at Uri.EMPTY (its certificate failed the check) as a failed one; the screen closes.
     */
    fun launch(command: OpenUri) {
        sdkReducer.reduce(ShowResult(if (command.uri == Uri.EMPTY) ErrorState.INSTANCE else SuccessState.INSTANCE))
        close()
    }

    /**
     * Does nothing when the component, its app container or its navigator is missing; otherwise
     * the navigator goes back.
     */
    private fun close() = SPayComponentHolder.component?.appContainer?.navigator()?.back()
}
