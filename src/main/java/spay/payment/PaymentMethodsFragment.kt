/*
 * Fragment listing payment methods. It takes the data contract from the component holder and
 * builds its binding by hand, failing on any missing view. It collects the view model's non-null
 * screen states and events, fills the RecyclerView with a step-based adapter and reports start and
 * stop to the view model.
 */
package spay.payment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayTextView

internal class PaymentMethodsFragment : BaseSPayFragment<PaymentMethodsViewModel, FragmentPaymentMethodsBinding>() {
    /**
     * Each access calls viewModel() again.
     */
    private val vm get() = viewModel()

    override fun injectDependencies() {
        val component = SPayComponentHolder.component
        // With no component, the data contract stays unassigned.
        if (component != null) {
            sPayDataContract = component.appContainer.sPayDataContract.get()
        }
    }

    override fun observeState() {
        // Throws BindingNotInitializedException when no binding is set, so this needs the binding
        // to exist first.
        val binding = (viewBinding ?: throw BindingNotInitializedException) as FragmentPaymentMethodsBinding
        val context = requireContext()
        val stateFlow = vm.screenState.filterNotNull()
        val state = Lifecycle.State.STARTED
        // State and events are collected in separate lifecycle-scope coroutines so neither blocks
        // the other; both receive the STARTED state.
        lifecycleScope.launch {
            ScreenStateCollectLambda(this@PaymentMethodsFragment, state, stateFlow, binding, context)()
        }
        val eventsFlow = vm.screenEvents.filterNotNull()
        lifecycleScope.launch {
            ScreenEventCollectLambda(this@PaymentMethodsFragment, state, eventsFlow, this@PaymentMethodsFragment)()
        }
    }

    override fun setupListeners() {
        // The current listFlag value is passed to the steps at setup time.
        val isFlagSet = vm.listFlag.value
        val clickHandler = ItemClickHandler(this)
        val clickableStep = ClickableItemStep(isFlagSet, clickHandler)
        val staticStep = StaticItemStep()
        val isFlagSetForStore = vm.listFlag.value
        val steps = arrayOf<TransformStep>(
            clickableStep,
            staticStep,
            StateStoreFactory(isFlagSetForStore, DefaultItemClickHandler)
        )
        val stepsAdapter = StepsAdapter(steps)
        // The adapter is kept in the public property as well as set on the list.
        adapter = stepsAdapter
        val binding = (viewBinding ?: throw BindingNotInitializedException) as FragmentPaymentMethodsBinding
        binding.paymentMethodsRv.adapter = stepsAdapter
    }

    override fun createBinding(): ViewBinding {
        // Inflated with no parent and not attached.
        val view = layoutInflater.inflate(R.layout.spay_fragment_payment_methods, null, false)
        // id always holds the view being looked up, so a failed lookup names it: with the subtitle
        // missing, the error reports spay_payment_methods_subtitle.
        var id = R.id.spay_payment_methods_title
        val titleView = ViewBindings.findChildViewById<SPayTextView>(view, id)
        if (titleView != null) {
            id = R.id.spay_payment_methods_subtitle
            val subtitleView = ViewBindings.findChildViewById<SPayTextView>(view, id)
            if (subtitleView != null) {
                id = R.id.spay_payment_methods_hint
                // The hint view must exist but is not passed to the binding.
                if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
                    // The layout root must be a ConstraintLayout or this cast throws.
                    val root = view as ConstraintLayout
                    id = R.id.spay_payment_methods_rv
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                    if (recyclerView != null) {
                        return FragmentPaymentMethodsBinding(root, titleView, subtitleView, recyclerView)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun viewModelClass(): Class<PaymentMethodsViewModel> = PaymentMethodsViewModel::class.java
    override fun onStart() {
        super.onStart()
        vm.handleEvent(ScreenStartedEvent)
    }
    override fun onStop() {
        super.onStop()
        vm.handleEvent(ScreenStoppedEvent)
    }
    /**
     * Null until setupListeners runs.
     */
    var adapter: StepsAdapter? = null
}
