/*
 * Backs the screen shown when no card fits. On creation it reads the stored helpers outcome,
 * chooses which helper card to offer, and keeps the first promo banner together with the deeplink
 * of that banner's first button. onEvent maps each user or lifecycle command to a metric. For
 * cancel and issue-card it also dispatches CloseScreen to the shared reducer, and issue-card first
 * publishes the saved deeplink through eventsFlow. UI code reads helperState, bannerData and
 * eventsFlow as read-only state flows.
 */
package spay.payment

import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import spay.sdk.api.SPayHelpers
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PromoInfo.BannerData

internal class NoMatchingCardsViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    private val reducer: SdkReducer,
    sPayStorage: SPayStorage,
    helperManager: HelperManager,
) : BaseViewModel(metricFacade, sPayDataContract, reducer) {
    private val helperStateFlow =
        MutableStateFlow<HelperCardState?>(null)
    val helperState = helperStateFlow.asStateFlow()

    private val bannerDataFlow =
        MutableStateFlow<BannerData?>(null)
    val bannerData = bannerDataFlow.asStateFlow()

    private val events = MutableStateFlow<Event<Uri?>?>(null)
    val eventsFlow = events.asStateFlow()

    private var deeplinkUri: Uri? = null

    init {
        // Requires the stored outcome to be a HelpersState; any other state makes this cast throw,
        // and the view model cannot be built.
        with(sPayStorage.outcomeState.value.state as Outcome.HelpersState) {
            // DEBIT_CARD is offered only when the config lists SPayHelpers.DEBIT_CARD; otherwise
            // the screen falls back to ERROR.
            helperStateFlow.value = if (helperManager.config.supportedHelpers
                    .toSet()
                    .contains(SPayHelpers.DEBIT_CARD)
            ) {
                HelperCardState.DEBIT_CARD
            } else {
                HelperCardState.ERROR
            }
            // With no banners, or an empty list, bannerData stays null and so does deeplinkUri.
            val bannerData = response.banners?.firstOrNull()
            if (bannerData != null) {
                // A missing button list or deeplink leaves deeplinkUri null, so the issue-card
                // command then emits Event(null).
                deeplinkUri = bannerData.buttons?.firstOrNull()?.deeplink?.let { Uri.parse(it) }
                bannerDataFlow.value = bannerData
            }
        }
    }

    fun onEvent(noMatchingCardsHelperEvent: NoMatchingCardsHelperEvent) {
        when (noMatchingCardsHelperEvent) {
            CancelCommand -> {
                metricFacade.track(
                    ViewEvent(
                        MetricEvent.TOUCH_CANCEL,
                        viewState = ViewType.NO_ACTIVE_CARDS_VIEW,
                        eventType = ActionSource.TOUCH
                    )
                )
                reducer.dispatch(CloseScreen)
            }

            SpasiboScreenCommand.INSTANCE -> {
                // The deeplink is published before CloseScreen is dispatched.
                events.value = Event(deeplinkUri)
                metricFacade.track(
                    ViewEvent(
                        MetricEvent.TOUCH_ISSUE_CARD,
                        viewState = ViewType.NO_ACTIVE_CARDS_VIEW,
                        eventType = ActionSource.TOUCH
                    )
                )
                reducer.dispatch(CloseScreen)
            }

            ErrorScreenCommand.INSTANCE -> {
                metricFacade.track(
                    ViewEvent(
                        MetricEvent.LC_NO_ACTIVE_CARDS_VIEW_APPEARED,
                        viewState = ViewType.NO_ACTIVE_CARDS_VIEW,
                        eventType = ActionSource.LCStart
                    )
                )
            }

            DefaultPaymentState.INSTANCE -> {
                metricFacade.track(
                    ViewEvent(
                        MetricEvent.LC_NO_ACTIVE_CARDS_VIEW_DISAPPEARED,
                        viewState = ViewType.NO_ACTIVE_CARDS_VIEW,
                        eventType = ActionSource.LCEnd
                    )
                )
            }
        }
    }
}
