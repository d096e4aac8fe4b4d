package spay.payment

import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import spay.sdk.api.SPayHelpers
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PromoInfo.BannerData

internal class NoMatchingCardsViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    clearSdkUtil: ClearSdkUtil,
    private val reducer: SdkReducer,
    sPayStorage: SPayStorage,
    helperManager: HelperManager,
) : SdkViewModel(metricFacade, sPayDataContract, clearSdkUtil, reducer) {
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
        // This cast throws unless the stored outcome is HelpersState, so the screen needs that
        // outcome.
        with(sPayStorage.outcomeFlow.value.outcome as Outcome.HelpersState) {
            // ERROR is chosen whenever DEBIT_CARD is missing from the configured helpers.
            helperStateFlow.value = if (helperManager.config.supportedHelpers
                    .toSet()
                    .contains(SPayHelpers.DEBIT_CARD)
            ) {
                HelperCardState.DEBIT_CARD
            } else {
                HelperCardState.ERROR
            }
            // Only the first banner is used; with none, bannerData stays null and no deeplink is
            // set.
            val bannerData = response.banners?.firstOrNull()
            if (bannerData != null) {
                // The first button's deeplink is used; a missing button or deeplink leaves the URI
                // null.
                deeplinkUri = bannerData.buttons?.firstOrNull()?.deeplink?.let { Uri.parse(it) }
                bannerDataFlow.value = bannerData
            }
        }
    }

    fun onEvent(noMatchingCardsHelperEvent: NoMatchingCardsHelperEvent) {
        when (noMatchingCardsHelperEvent) {
            CancelCommand -> {
                metricFacade.trackEvent(
                    ViewEvent(
                        EventName.TOUCH_CANCEL,
                        ViewType.NO_ACTIVE_CARDS_VIEW,
                        ActionSource.TOUCH
                    )
                )
                reducer.dispatch(CloseScreen)
            }

            SpasiboScreenCommand -> {
                // The URI may be null, so observers must handle an event without a deeplink.
                events.value = Event(deeplinkUri)
                metricFacade.trackEvent(
                    ViewEvent(
                        EventName.TOUCH_ISSUE_CARD,
                        ViewType.NO_ACTIVE_CARDS_VIEW,
                        ActionSource.TOUCH
                    )
                )
                reducer.dispatch(CloseScreen)
            }

            // Records only that the view appeared; no state is dispatched.
            ErrorScreenCommand -> {
                metricFacade.trackEvent(
                    ViewEvent(
                        EventName.LC_NO_ACTIVE_CARDS_VIEW_APPEARED,
                        ViewType.NO_ACTIVE_CARDS_VIEW,
                        ActionSource.LCStart
                    )
                )
            }

            // Records only that the view disappeared.
            DefaultPaymentState -> {
                metricFacade.trackEvent(
                    ViewEvent(
                        EventName.LC_NO_ACTIVE_CARDS_VIEW_DISAPPEARED,
                        ViewType.NO_ACTIVE_CARDS_VIEW,
                        ActionSource.LCEnd
                    )
                )
            }
        }
    }
}
