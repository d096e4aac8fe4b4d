package spay.payment

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.domain.model.response.OrderScreenDataResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool.AmountData
import spay.sdk.view.SPayTextView

/** The payment-methods list shows the order's cards; a chosen one reaches the store and closes the list. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFragmentTest {

    @Test
    fun listsTheCardsAndHandsOnTheChosenOne() {
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        val component = SPayComponentHolder.component!!
        val cards = listOf(Tool(true, AmountData(50000, "RUB")), Tool(false, AmountData(700, "RUB")))
        component.appContainer.sPayDataContract.get().saveCardsListAndBnplResponse(OrderScreenDataResponse(
            ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(AmountData(12550, "RUB")), ListOfCardsResponseBody.PaymentToolInfo(cards)),
            null, null,
        ))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PaymentMethodsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = fragment.viewBinding as FragmentPaymentMethodsBinding

        assertEquals("Payment methods", binding.title.text.toString())
        assertEquals("125.50 RUB", binding.subtitle.text.toString())
        val rows = binding.paymentMethodsRv
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        assertEquals(2, rows.adapter!!.itemCount)
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView as SPayTextView
        assertEquals("2. 7.00 RUB", second.text.toString())

        val seen = mutableListOf<Any?>()
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { component.appContainer.sPaySdkReducer.get().state.collect { seen += it } }
        second.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        watcher.cancel()
        assertTrue(seen.toString(), MethodChosen(cards[1]) in seen)
        assertFalse(fragment.isAdded)
    }
}
