/*
 * Hosts the pay screen: it binds its views by hand, takes the payment marker and data contract
 * from the component holder, and mirrors the view model's timer and view state into the title,
 * subtitle, description and pay button. Screen commands from the view model become fragments
 * opened through the app container's navigator, while button clicks and the fragment's start and
 * stop go back to the view model as events. On first creation it also waits for Spasibo data in
 * the cards flow and for a helpers outcome, and then opens BonusOverviewFragment and
 * PaymentScreenFragment.
 */
package spay.payment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

internal class SPayFragment : BaseSPayFragment<SPayViewModel, SPayBinding>() {

    override fun viewModelClass(): Class<SPayViewModel> = SPayViewModel::class.java

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.spay_fragment, null, false)
        // Binds the views by hand; a missing view fails with its resource name.
        var id = R.id.spay_title
        val titleView = ViewBindings.findChildViewById<SPayTextView>(view, id)
        if (titleView != null) {
            id = R.id.spay_subtitle
            val subtitleView = ViewBindings.findChildViewById<SPayTextView>(view, id)
            if (subtitleView != null) {
                id = R.id.spay_description
                val descriptionView = ViewBindings.findChildViewById<SPayTextView>(view, id)
                if (descriptionView != null) {
                    id = R.id.spay_content
                    // The content layout is only checked for presence; the binding keeps the
                    // inflated root, which must itself be a LinearLayoutCompat.
                    if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, id) != null) {
                        val root = view as LinearLayoutCompat
                        id = R.id.spay_button
                        val button = ViewBindings.findChildViewById<SPayMaterialButton>(view, id)
                        if (button != null) {
                            return SPayBinding(root, titleView, subtitleView, descriptionView, button)
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null, and id then holds that view's id: if the title
        // and subtitle were found but the description was not, the message names spay_description.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun injectDependencies() {
        // With no component set, both fields keep the values they already had; each cast throws if
        // its provider gives another type.
        SPayComponentHolder.component?.let { holder ->
            paymentMarker = holder.appContainer.userIdManager.get() as PaymentMarker
            sPayDataContract = holder.appContainer.sPayDataContract.get() as SPayDataContract
        }
    }

    override fun observeState() {
        val binding = (viewBinding ?: throw BindingNotInitializedException) as SPayBinding
        // Nulls are filtered out, so the subtitle is written only once the view model has a time.
        val timerFlow = viewModel().timerFlow.filterNotNull()
        val state = Lifecycle.State.STARTED
        viewLifecycleOwner.lifecycleScope.launch(block = LifecycleFlowCollector2(this, state, timerFlow) { left ->
            left as Long
            // The value is split into minutes and seconds, so 125 is shown as 2 and 5 in the
            // spay_time_left format.
            binding.subtitle.text = getString(R.string.spay_time_left, left / 60, left % 60)
        })
        val viewStateFlow = viewModel().viewStateFlow
        viewLifecycleOwner.lifecycleScope.launch(block = LifecycleFlowCollector2(this, state, viewStateFlow) { viewState ->
            viewState as SPayViewState
            binding.title.text = viewState.order
            // statusRes is a string resource id, so setText resolves it to text rather than
            // showing the number.
            binding.description.setText(viewState.statusRes)
            binding.button.isEnabled = viewState.canPay
        })
        // The store's screen commands open the payment methods, the two-button offer or the bank's 3-D Secure page
        // above the pay screen.
        viewLifecycleOwner.collectLifecycle(state, viewModel().screenCommands) { command ->
            val screen = when {
                // ClickAction is matched by equality and ShowResult by type; any other command
                // must be a HandleException, because the cast throws otherwise.
                command == PaymentContext.ClickAction -> PaymentMethodsFragment()
                // The bank confirmation starts as soon as the 3-D Secure fragment is built, before
                // it is opened, and the command's state must be TdsRequired.
                command is ShowResult -> TdsFragment().also { viewModel().confirmWithBank(command.state as TdsRequired) }
                else -> TwoButtonFragment.offering((command as HandleException).exception)
            }
            // With no component or app container, nothing is opened for the command.
            SPayComponentHolder.component?.appContainer?.navigator()?.open(screen)
        }
        // Without a navigator the method returns here, so BNPL commands are never collected for
        // this fragment.
        val navigator = SPayComponentHolder.component?.appContainer?.navigator() ?: return
        // Unlike the collectors above, this one is launched in the fragment's lifecycleScope
        // rather than the view lifecycle's; because the channel is read with receiveAsFlow, each
        // command reaches only one collector.
        lifecycleScope.launch(block = LifecycleFlowCollector2(this, state, viewModel().bnplCommands.receiveAsFlow()) { command ->
            if (command is BnplScreenCommand) navigator.open(BnplFragment())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The buyer's Spasibo bonuses, once the order's load brings them, are shown in their overview.
        val component = SPayComponentHolder.component ?: return
        // The provider must give SPayDataContractImpl, because cardsSourceFlow is read from that
        // class.
        val contract = component.appContainer.sPayDataContract.get() as SPayDataContractImpl
        // Runs only on first creation: after a recreation savedInstanceState is non-null, so
        // neither wait is started again.
        if (savedInstanceState == null) lifecycleScope.launch {
            // first suspends until an emission carries non-null spasiboData, so the overview opens
            // at most once per launch.
            contract.cardsSourceFlow.first { it?.spasiboData != null }
            component.appContainer.navigator().open(BonusOverviewFragment())
        }
        // A buyer with no card to pay with is offered one by the promo banner.
        if (savedInstanceState == null) lifecycleScope.launch {
            // Waits for the first outcome whose state is a HelpersState, then opens
            // PaymentScreenFragment once.
            component.sPayStorageProvider.get().outcomeState.first { it.state is Outcome.HelpersState }
            component.appContainer.navigator().open(PaymentScreenFragment())
        }
    }

    override fun setupListeners() {
        val binding = viewBinding ?: throw BindingNotInitializedException
        (binding as SPayBinding).button.setOnClickListener {
            onConfirmClick()
        }
        // These two buttons are looked up on the root by id instead of being held in the binding.
        binding.root.findViewById<View>(R.id.spay_bnpl_button).setOnClickListener {
            // This only sends an event; BnplFragment is opened by the bnplCommands collector in
            // observeState.
            viewModel().sendEvent(BnplScreenCommand.INSTANCE)
        }
        binding.root.findViewById<View>(R.id.spay_bonuses_button).setOnClickListener {
            viewModel().sendEvent(SpasiboScreenCommand.INSTANCE)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start, including a return from the background, sends EmptyCardList, and onStop
        // pairs it with EmptyBindingSink.
        viewModel().sendEvent(EmptyCardList.INSTANCE)
    }

    override fun onStop() {
        super.onStop()
        viewModel().sendEvent(EmptyBindingSink.INSTANCE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupListeners reads viewBinding, so it must run once the binding exists.
        setupListeners()
    }

    private fun onConfirmClick() {
        viewModel().sendEvent(ConfirmClickEvent)
    }
}
