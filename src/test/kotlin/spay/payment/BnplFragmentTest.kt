/*
 * Drives the pay-in-parts screen end to end under Robolectric. A local server answers every
 * gateway call by path, the merchant's pay call starts the SDK's redirect activity, and each test
 * clicks from the pay screen into BnplFragment, then checks what it shows and what it sends. setUp
 * installs the dispatcher before each test. Every request target is recorded in paths, so a test
 * can wait until the pay call has reached the server. The first test follows the priority card;
 * the second picks the second card from the payment-methods list first and checks that this card
 * is the one paid.
 */
package spay.payment

import android.text.Spanned
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.api.model.SPaymentRequest
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Paying in parts from the merchant's pay call: the pay screen's choice opens the plan, which is paid. */
@RunWith(RobolectricTestRunner::class)
class BnplFragmentTest : SdkStartTest() {
    /**
     * Thread-safe list because the dispatcher adds to it on the server's threads while the test
     * reads it on the main thread; entries are request targets in arrival order.
     */
    private val paths = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.target
                // Gateway calls are matched by path suffix and the two agreement pages by exact
                // target; any other path gets "{}", so unexpected calls still succeed with an
                // empty object.
                val body = when {
                    request.target.endsWith("/sessionId") -> """{"sessionId":"s-1"}"""
                    // Two cards let the plan screen offer a card change; *1111 is the priority
                    // card and is the one the first test expects on the plan.
                    request.target.endsWith("/listCards") -> """{"orderInfo":{"orderAmount":{"amount":40000,"currency":"RUB"}},"paymentToolInfo":{"toolList":[""" +
                        """{"priorityCard":true,"amountData":{"amount":50000},"cardNumber":"*1111"},{"priorityCard":false,"amountData":{"amount":90000},"cardNumber":"*2222"}]}}"""
                    // The offer text embeds this server's own URLs for the two pages, so their
                    // titles are fetched from the same server and replace the URLs in the text.
                    // The plan's payments are 10000 and 30000, which the test expects as "Today
                    // 100.00 RUB" and "15 May 300.00 RUB": amounts are divided by 100, and the
                    // first row reads Today instead of its date.
                    request.target.endsWith("/paymentPlanBnpl") -> """{"isBnplEnabled":true,"offerText":"I accept ${server.url("/contract")} and ${server.url("/agreement")}",""" +
                        """"graphBnpl":{"header":"4 payments","payments":[{"amount":10000,"date":"1 May","currencyCode":"RUB"},{"amount":30000,"date":"15 May","currencyCode":"RUB"}]}}"""
                    // Served as HTML so the title fetch finds the text inside the title tag.
                    request.target == "/contract" -> "<html><head><title>Loan contract</title></head></html>"
                    request.target == "/agreement" -> "<html><head><title>Data agreement</title></head></html>"
                    else -> "{}"
                }
                return MockResponse.Builder().code(200).body(body).build()
            }
        }
    }

    @Test
    fun aPayInPartsPlanIsShownWithItsAgreementTitlesAndPaid() {
        val app = RuntimeEnvironment.getApplication()
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        // The pay call only starts an activity; Robolectric records its intent, and the test
        // builds RedirectActivity from that intent and runs it through setup.
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is SPayFragment } }
        val payScreen = activity.supportFragmentManager.fragments.single { it is SPayFragment } as SPayFragment
        // Waits until the pay screen's title has text before clicking the plan button.
        waitFor { (payScreen.viewBinding as SPayBinding).title.text.isNotEmpty() }

        payScreen.requireView().findViewById<android.view.View>(ru.evtatia.sdk.kassa.payments.R.id.spay_bnpl_button).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is BnplFragment } }
        val screen = activity.supportFragmentManager.fragments.single { it is BnplFragment } as BnplFragment
        val binding = screen.viewBinding as BnplPlanBinding
        // Waits until the later link's title has replaced its URL before checking the whole offer
        // text.
        waitFor { binding.offer.text.contains("Data agreement") }

        assertEquals("4 payments", binding.headerText.text.toString())
        val rows = (0 until binding.parts.childCount).map {
            val row = binding.parts.getChildAt(it)
            row.findViewById<android.widget.TextView>(ru.evtatia.sdk.kassa.payments.R.id.spay_bnpl_payment_title).text.toString() + " " +
                row.findViewById<android.widget.TextView>(ru.evtatia.sdk.kassa.payments.R.id.spay_bnpl_payment_value).text
        }
        // Each row is its title and value joined by a space; 10000 shows as 100.00 and 30000 as
        // 300.00.
        assertEquals(listOf("Today 100.00 RUB", "15 May 300.00 RUB"), rows)
        assertEquals("*1111", binding.card.text.toString())
        assertEquals("I accept Loan contract and Data agreement", binding.offer.text.toString())
        // Each link in the offer is a ClickableLinkSpan that carries its index in the text
        // (linkType) and its URL: 0 for the contract and 1 for the agreement.
        val spans = (binding.offer.text as Spanned).getSpans(0, binding.offer.text.length, ClickableLinkSpan::class.java)
        assertEquals(listOf(0 to server.url("/contract").toString(), 1 to server.url("/agreement").toString()), spans.map { it.linkType to it.linkUrl })
        // An agreement's title opens it through the store.
        spans[1].onClick(binding.offer)
        // The click opens no page here; it puts ShowOrderBnplAgreementScreen with that URL into
        // the reducer state.
        assertEquals(ShowOrderBnplAgreementScreen(server.url("/agreement").toString()), screen.viewModel().sPaySdkReducer.state.value)

        // The card can be changed (two cards): the store is asked for the card list.
        binding.changeCard.performClick()
        // With two cards, changing the card makes the reducer ask for the full emission instead of
        // switching directly.
        assertTrue(screen.viewModel().sPaySdkReducer.state.value is AskForFullEmission)

        // Ticks the agreement and then pays; the metric list checked below expects this click
        // order.
        binding.agreement.performClick()
        binding.pay.performClick()
        // Waits for both conditions, because the server can see the pay request before the reducer
        // reaches ShowResult.
        waitFor { paths.any { it.endsWith("/payOnline") } && screen.viewModel().sPaySdkReducer.state.value is ShowResult }
        assertEquals(ShowResult(SuccessState.INSTANCE), screen.viewModel().sPaySdkReducer.state.value)
        // Only MetricEventType entries are compared. Their order is the click order: agreement
        // link, card change, agreement box, pay.
        assertEquals(listOf(MetricEventType.TOUCH_AGREEMENT_VIEW, MetricEventType.TOUCH_CARD, MetricEventType.TOUCH_APPROVE_BNPL, MetricEventType.TOUCH_PAY),
            screen.viewModel().metricFacade.events.map { it.event }.filterIsInstance<MetricEventType>())
    }

    @Test
    fun aCardChosenInTheListIsThePlansCardAndPaysIt() {
        val seen = CopyOnWriteArrayList<Any?>()
        // The Unconfined collector starts before the pay call, so seen gets every reducer state in
        // turn, not only the last. The holder's component must already exist when the test starts,
        // or the !! throws.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get().state.collect { seen += it } }
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { top(activity) is SPayFragment && payBinding(activity).title.text.isNotEmpty() }
        // Advances the main looper by one second of clock time before the payment-methods card is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        top(activity)!!.requireView().findViewById<android.view.View>(ru.evtatia.sdk.kassa.payments.R.id.spay_slsvde_cv_to_payment_methods).performClick()
        waitFor { top(activity) is PaymentMethodsFragment }
        val rows = ((top(activity) as PaymentMethodsFragment).viewBinding as FragmentPaymentMethodsBinding).paymentMethodsRv
        waitFor { rows.adapter!!.itemCount == 2 }
        // Measures and lays out the list by hand so its rows get view holders; position 1 is the
        // second card, *2222.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing a row returns to the pay screen, whose plan button is then used.
        waitFor { top(activity) is SPayFragment }

        top(activity)!!.requireView().findViewById<android.view.View>(ru.evtatia.sdk.kassa.payments.R.id.spay_bnpl_button).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is BnplFragment } }
        val screen = activity.supportFragmentManager.fragments.single { it is BnplFragment } as BnplFragment
        val binding = screen.viewBinding as BnplPlanBinding
        // Waits for the plan screen to fill in its card before reading it.
        waitFor { binding.card.text.isNotEmpty() }
        assertEquals("*2222", binding.card.text.toString())

        binding.agreement.performClick()
        binding.pay.performClick()
        waitFor { paths.any { it.endsWith("/payOnline") } }
        // Stops collecting before the checks, so no more states are added while they run.
        watcher.cancel()
        // Exactly one BnplPaymentRequested is expected, and it must carry *2222, the card chosen
        // in the list, not the priority card *1111.
        assertEquals(listOf("*2222"), seen.filterIsInstance<BnplPaymentRequested>().map { it.tool.cardNumber })
    }
}
