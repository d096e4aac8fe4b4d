/*
 * Opens the payment-methods list from the pay screen's card and checks its title, amount and rows,
 * and the MethodChosen state a row click sends. It then checks the card's click guard by timing
 * clicks on the Robolectric main looper. card waits for the order and idles one second so that the
 * guard cannot swallow the first click.
 */
package spay.payment

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool.AmountData
import spay.sdk.view.SPayTextView
import java.time.Duration

/**
 * The pay screen's "to payment methods" card (SPayPaymentMethodsScreen) opens the payment-methods list: the
 * order's cards, a chosen one reaches the store and the pay screen comes back.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFragmentTest : SdkStartTest() {

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due within
     * it.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The card of the pay screen, once the order is loaded and the first click can count. */
    private fun card(activity: RedirectActivity): android.view.View {
        waitFor { payBinding(activity).title.text.isNotEmpty() }
        idleFor(1000)
        return top(activity)!!.requireView().findViewById(ru.evtatia.sdk.kassa.payments.R.id.spay_slsvde_cv_to_payment_methods)
    }

    @Test
    fun theCardOpensTheOrdersCardsAndTheChosenOneReachesTheStore() {
        val activity = pay(SPayFragmentTest.CARDS)
        card(activity).performClick()
        waitFor { top(activity) is PaymentMethodsFragment }
        val binding = (top(activity) as PaymentMethodsFragment).viewBinding as FragmentPaymentMethodsBinding
        waitFor { binding.subtitle.text.isNotEmpty() }

        assertEquals("Payment methods", binding.title.text.toString())
        assertEquals("125.50 RUB", binding.subtitle.text.toString())
        val rows = binding.paymentMethodsRv
        // Measuring and laying out the RecyclerView makes it create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        assertEquals(2, rows.adapter!!.itemCount)
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView as SPayTextView
        // Row index 1 is labelled "2.", and AmountData(700, "RUB") is shown as 7.00, so amounts
        // are in hundredths: 700 / 100 = 7.00.
        assertEquals("2. 7.00 RUB", second.text.toString())

        val seen = mutableListOf<Any?>()
        // Collecting on Dispatchers.Unconfined records every state, so MethodChosen is caught even
        // if the store moves on before the pay screen returns.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get().state.collect { seen += it } }
        second.performClick()
        waitFor { top(activity) is SPayFragment }
        watcher.cancel()
        assertTrue(seen.toString(), MethodChosen(Tool(false, AmountData(700, "RUB"))) in seen)
        assertTrue(top(activity) is SPayFragment)
    }

    @Test
    fun theCardDropsClicksWithin400Ms() {
        val activity = pay(SPayFragmentTest.CARDS)
        val store = SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get()
        val card = card(activity)
        card.performClick()
        // The accepted click sets ClickAction synchronously.
        assertEquals(PaymentContext.ClickAction, store.state.value)
        waitFor { top(activity) is PaymentMethodsFragment }

        // Moving the store off ClickAction makes the next accepted click visible as a change back
        // to it.
        store.dispatch(EmptyCardList.INSTANCE)
        idleFor(300)
        card.performClick()
        // 300 ms on, the click is dropped and the state stays EmptyCardList; after 200 ms more,
        // the next click is accepted.
        assertEquals(EmptyCardList.INSTANCE, store.state.value)
        idleFor(200)
        card.performClick()
        assertEquals(PaymentContext.ClickAction, store.state.value)
    }
}
