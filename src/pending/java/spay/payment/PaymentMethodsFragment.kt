package spay.payment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.h_2
import ru.evtatia.sdk.kassa.payments.i_2
import spay.sdk.view.SPayTextView

internal class PaymentMethodsFragment : BaseSdkFragment<PaymentMethodsViewModel, FragmentPaymentMethodsBinding>() {
    override fun inject() {
        val component = SdkComponentHolder.component
        // With no component, viewModelFactory and uiDependencies stay unassigned.
        if (component != null) {
            viewModelFactory = component.dataComponent.viewModelFactoryProvider.get()
            uiDependencies = component.dataComponent.uiDependenciesProvider.get()
            // complete() runs only after both providers have been read.
            component.dataComponent.complete()
        }
    }

    override fun observeState() {
        // The binding must already be inflated before state is observed.
        val binding = _viewBinding ?: throw BindingNotInitializedException
        val context = requireContext()
        val stateFlow = g_2.y(vm.screenState)
        val state = Lifecycle.State.STARTED
        // State and events are launched separately, so each is collected without waiting for the
        // other.
        lifecycleScope.launch {
            ScreenStateCollectLambda(this@PaymentMethodsFragment, state, stateFlow, binding, context)()
        }
        val eventsFlow = g_2.y(vm.screenEvents)
        lifecycleScope.launch {
            ScreenEventCollectLambda(this@PaymentMethodsFragment, state, eventsFlow, this@PaymentMethodsFragment)()
        }
    }

    override fun initViews() {
        // The listFlag value is read once here; later changes do not rebuild the steps.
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
        // The same adapter is kept in the adapter field and set on the RecyclerView.
        val stepsAdapter = StepsAdapter(steps)
        adapter = stepsAdapter
        val binding = _viewBinding ?: throw BindingNotInitializedException
        binding.paymentMethodsRv.adapter = stepsAdapter
    }

    override fun inflateBinding(): F1.a_2 {
        // No parent, so the view is not attached; it becomes the binding root.
        val view = layoutInflater.inflate(i_2.n, null, false)
        // id always holds the last id looked up, so the error below names the first view that was
        // not found.
        var id = h_2.o2
        val titleView = F1.b_2.a(view, id) as SPayTextView?
        if (titleView != null) {
            id = h_2.p2
            val subtitleView = F1.b_2.a(view, id) as SPayTextView?
            if (subtitleView != null) {
                id = h_2.q2
                // This view is required but is not kept in the binding.
                if (F1.b_2.a(view, id) as SPayTextView? != null) {
                    // Throws ClassCastException if the layout root is not a ConstraintLayout.
                    val root = view as ConstraintLayout
                    id = h_2.r2
                    val recyclerView = F1.b_2.a(view, id) as RecyclerView?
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
        // The view model gets a start or stop event each time the fragment starts or stops.
        vm.handleEvent(ScreenStartedEvent)
    }
    override fun onStop() {
        super.onStop()
        vm.handleEvent(ScreenStoppedEvent)
    }
    var adapter: StepsAdapter? = null
}
