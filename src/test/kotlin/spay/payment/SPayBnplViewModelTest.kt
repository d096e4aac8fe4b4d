/*
 * Creates SPayBnplViewModel through ComponentViewModelFactory after initializing the SDK, feeds it
 * events and checks the store state each one leaves. With no saved list, the pay event dispatches
 * nothing. After a one-card list is saved, the card shows, a change request still dispatches
 * nothing, and agreement links dispatch their screen. Finally the pay event requests a BNPL
 * payment with that card.
 */
package spay.payment

import android.os.Looper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.domain.model.response.OrderScreenDataResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool

/** The pay-in-parts screen's rules: no cards pay nothing, one card is not changed, each agreement link opens. */
@RunWith(RobolectricTestRunner::class)
class SPayBnplViewModelTest {
    @Test
    fun payNeedsACardChangeNeedsTwoAndEachAgreementLinkOpensWithItsOwnMetric() {
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        val component = SPayComponentHolder.component!!
        val viewModel = ComponentViewModelFactory.create(SPayBnplViewModel::class.java)
        val store = component.appContainer.sPaySdkReducer.get()
        // Every event the metric facade has recorded so far, kept in order and narrowed to
        // MetricEventType.
        fun touches() = viewModel.metricFacade.events.map { it.event }.filterIsInstance<MetricEventType>()

        viewModel.onEvent(DefaultStrategy.INSTANCE)
        assertNull(store.state.value)

        // The order amount of 40000 is below the card's 50000.
        val card = Tool(true, Tool.AmountData(50000, "RUB"), "*1111")
        val cards = ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(Tool.AmountData(40000, "RUB")), ListOfCardsResponseBody.PaymentToolInfo(listOf(card)))
        (component.appContainer.sPayDataContract.get() as SPayDataStore).saveCardsListAndBnplResponse(OrderScreenDataResponse(cards, null, null))
        // A collector is started and the main looper idled so that cardViewState has taken in the
        // saved list before its value is read.
        viewModel.viewModelScope.launch { viewModel.cardViewState.collect {} }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CardViewState(card, false), viewModel.cardViewState.value)
        viewModel.onEvent(ChangeCardClicked)
        assertNull(store.state.value)

        viewModel.onEvent(AgreementLinkClicked(0, "https://bank.test/contract"))
        viewModel.onEvent(AgreementLinkClicked(2, "https://bank.test/other"))
        // Only the last link click's URL remains in the store.
        assertEquals(ShowOrderBnplAgreementScreen("https://bank.test/other"), store.state.value)
        // The whole list recorded since the view model was created is expected to be exactly these
        // two events.
        assertEquals(listOf(MetricEventType.TOUCH_PAY, MetricEventType.TOUCH_CONTRACT_VIEW), touches())

        viewModel.onEvent(DefaultStrategy.INSTANCE)
        assertEquals(card, (store.state.value as BnplPaymentRequested).tool)
    }
}
