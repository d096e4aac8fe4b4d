package spay.payment

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.g_2
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

class TwoButtonFragment : BaseSPayFragment<TwoButtonViewModel, SpayFragmentTwoButtonsBinding>() {

    /**
     * Required views are looked up in order, and id always holds the last one tried. A null lookup
     * stops the chain, so the error names the first missing view.
     */
    override fun createBinding(): F1.a_2 {
        val view = layoutInflater.inflate(R.layout.spay_fragment_two_buttons, null, false)
        var id = R.id.spay_two_buttons_title
        val title = F1.b_2.a<SPayTextView>(view, id)
        if (title != null) {
            id = R.id.spay_two_buttons_subtitle
            val subtitle = F1.b_2.a<SPayTextView>(view, id)
            if (subtitle != null) {
                // The root cast runs only after the title and subtitle are found. A root that is
                // not a LinearLayoutCompat throws ClassCastException here.
                val root = view as LinearLayoutCompat
                id = R.id.spay_two_buttons_first_button
                val firstButton = F1.b_2.a<SPayMaterialButton>(view, id)
                if (firstButton != null) {
                    id = R.id.spay_two_buttons_second_button
                    val secondButton = F1.b_2.a<SPayMaterialButton>(view, id)
                    if (secondButton != null) {
                        return SpayFragmentTwoButtonsBinding(root, title, subtitle, firstButton, secondButton)
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun viewModelClass(): Class<TwoButtonViewModel> {
        return TwoButtonViewModel::class.java
    }

    override fun initListeners() {
        // Requires createBinding to have run, otherwise throws ViewBindingNotInitializedException.
        val binding = if (viewBinding != null) {
            (viewBinding as SpayFragmentTwoButtonsBinding)
        } else throw ViewBindingNotInitializedException
        binding.apply {
            with(this) {
                secondButton.setOnClickListener { viewModel().handleEvent(SecondButtonClick) }
                firstButton.setOnClickListener { viewModel().handleEvent(FirstButtonClick) }
            }
        }
    }

    /**
     * Start and stop events are paired, so the model sees every visible period.
     */
    override fun onStart() {
        super.onStart()
        with(viewModel()) {
            handleEvent(ScreenStarted)
        }
    }

    override fun onStop() {
        super.onStop()
        with(viewModel()) {
            handleEvent(ScreenStopped)
        }
    }

    /**
     * Dialog events are collected only while STARTED, and collection restarts on each start.
     */
    override fun observeViewModel() {
        collectLifecycle(
            Lifecycle.State.STARTED,
            g_2.y(viewModel().dialogEvents)
        ) { dialogEvent -> handleDialogEvent(dialogEvent) }
    }

    /**
     * With no component in the holder, the factory and contract are left unset.
     */
    override fun inject() {
        val component = SdkComponentHolder.component
        if (component != null) {
            viewModelFactory = component.coreComponent.viewModelFactoryProvider.get()
            sPayDataContract = component.coreComponent.sPayDataContractProvider.get()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
