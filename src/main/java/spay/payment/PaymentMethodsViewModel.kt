package spay.payment

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool

/** What the payment screens hand the SDK's store for the flow to act on. */
object PaymentContext {
    /** The buyer asks for the payment methods ("to payment methods" card). */
    object ClickAction
}

object ScreenStartedEvent
object ScreenStoppedEvent

/** The buyer chose this card to pay with; it becomes the order's selected card, the store gets it and the list closes. */
data class MethodChosen(val tool: Tool)

/** The payment-methods list: its title, the order's amount and the rows. */
data class PaymentMethodsState(val titleRes: Int, val subtitle: String, val items: List<Any>)

/**
 * The view model of the payment-methods screens: the order's cards as payment methods, one of
 * which can be chosen while the order is paid by card; the other events go to the SDK's store.
 */
class PaymentMethodsViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    private val sPayStorage: SPayStorage,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {
    val listFlag: StateFlow<Boolean> = MutableStateFlow(sPayDataContract.strategy.value == PayStrategy.PayWithCards)
    val screenState: StateFlow<PaymentMethodsState?> = MutableStateFlow(state())
    val screenEvents = MutableStateFlow<MethodChosen?>(null)

    private fun state(): PaymentMethodsState {
        val data = (sPayDataContract as SPayDataContractImpl).orderScreenData?.listCardsData
        val order = data?.orderInfo?.orderAmount?.let(::amount) ?: ""
        val cards = data?.paymentToolInfo?.toolList.orEmpty()
            .mapIndexed { index, tool -> PaymentMethodItem(tool, "${index + 1}. " + (tool.amountData?.let(::amount) ?: "")) }
        return PaymentMethodsState(R.string.spay_to_payment_methods, order, cards)
    }

    private fun amount(it: Tool.AmountData) = "%d.%02d %s".format(it.amount / 100, it.amount % 100, it.currency ?: "").trim()

    fun handleEvent(event: Any) {
        if (event is MethodChosen) {
            // The chosen card is the order's selected card (the plan in parts shows and pays with it).
            val storage = sPayStorage as SPayStorageImpl
            storage.mutableOutcomeState.value = storage.mutableOutcomeState.value.copy(selectedCard = event.tool)
            sPaySdkReducer.dispatch(event)
            screenEvents.value = event
        } else {
            sendEvent(event)
        }
    }
}

/** Shows the list's state on the screen while it is at least [state]. */
internal class ScreenStateCollectLambda(
    private val owner: PaymentMethodsFragment,
    private val state: Lifecycle.State,
    private val flow: Flow<PaymentMethodsState>,
    private val binding: FragmentPaymentMethodsBinding,
    private val context: Context,
) : suspend () -> Unit {
    override suspend fun invoke() = owner.repeatOnLifecycle(state) {
        flow.collect {
            binding.title.text = context.getString(it.titleRes)
            binding.subtitle.text = it.subtitle
            owner.adapter?.submit(it.items)
        }
    }
}

/** A chosen method closes the list: the SDK's navigator goes back to the screen below. */
internal class ScreenEventCollectLambda(
    private val owner: PaymentMethodsFragment,
    private val state: Lifecycle.State,
    private val flow: Flow<MethodChosen>,
    private val screen: PaymentMethodsFragment,
) : suspend () -> Unit {
    override suspend fun invoke() = owner.repeatOnLifecycle(state) {
        flow.collect { SPayComponentHolder.component?.appContainer?.navigator()?.back() }
    }
}

/** The views of `spay_fragment_payment_methods` that the payment-methods list binds. */
class FragmentPaymentMethodsBinding(
    private val rootView: androidx.constraintlayout.widget.ConstraintLayout,
    val title: spay.sdk.view.SPayTextView,
    val subtitle: spay.sdk.view.SPayTextView,
    val paymentMethodsRv: androidx.recyclerview.widget.RecyclerView,
) : androidx.viewbinding.ViewBinding {
    override fun getRoot(): View = rootView
}
