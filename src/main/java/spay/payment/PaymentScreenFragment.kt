/*
 * Runs a payment screen that sends button commands to its view model and reacts to the view
 * model's flows while the view is at least STARTED. Helper state fills the text. Banner data sets
 * the image and starts the payment-options animation. A reducer state or an event finishes the
 * activity, navigates, or opens a link. onStart and onStop each send one command to the view
 * model, bracketing the visible period.
 */
package spay.payment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import android.net.Uri
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class PaymentScreenFragment : BaseSPayFragment<NoMatchingCardsViewModel, PaymentScreenBinding>() {

    private lateinit var navigator: Navigator
    private val binding get() = viewBinding as PaymentScreenBinding

    private fun onFirstButtonClick(view: View) {
        // Navigation for this command is not done here; observeState performs it when the command
        // arrives on eventsFlow.
        viewModel().onEvent(SpasiboScreenCommand.INSTANCE)
    }

    private fun onSecondButtonClick(view: View) {
        // Likewise, the activity is finished only when ScreenBackCommand comes back through
        // eventsFlow.
        viewModel().onEvent(ScreenBackCommand)
    }

    override fun setupListeners() {
        binding.firstButton.setOnClickListener {
            onFirstButtonClick(it)
        }
        binding.secondButton.setOnClickListener {
            onSecondButtonClick(it)
        }
    }

    override fun injectDependencies() {
        // With no component nothing is assigned and navigator stays uninitialized, so a later
        // Spasibo event would throw UninitializedPropertyAccessException.
        SPayComponentHolder.component?.let { component ->
            paymentMarker = component.appContainer.userIdManager.get()
            sPayDataContract = component.appContainer.sPayDataContract.get()
            navigator = component.appContainer.navigator()
        }
    }

    override fun observeState() {
        with(binding) {
            // Nulls are skipped, so the text keeps its last description instead of being cleared.
            val helperStateFlow = viewModel().helperState.filterNotNull()
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection is cancelled when the view drops below STARTED and restarted when it
                // is started again, so each start collects the flow afresh.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    helperStateFlow.collect { state ->
                        text.text = state.description
                    }
                }
            }
            val bannerDataFlow = viewModel().bannerData.filterNotNull()
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // A banner without a bitmap leaves the previously set image in place.
                    bannerDataFlow.collect { bannerData ->
                        bannerData.imageBitmap
                            ?.let { bitmap -> banner.setImageBitmap(bitmap) }

                        // The animation runs only when screenHeight is present and paymentMarker
                        // is non-null.
                        bannerData.screenHeight?.let { screenHeight ->
                            paymentMarker?.animatePaymentOptionsInfo(
                                bannerData.actions,
                                screenHeight,
                                this@PaymentScreenFragment.requireContext()
                            )
                        }
                    }
                }
            }
        }
        // The store's CloseScreen (the cancel, or the deep link opened) ends the payment, as the back command does.
        viewLifecycleOwner.collectLifecycle(Lifecycle.State.STARTED, viewModel().sPaySdkReducer.state.drop(1).filter { it == CloseScreen }) {
            // drop(1) discards the first value the state flow emits, so only a later CloseScreen
            // finishes the activity.
            paymentActivityFinish()
        }
        val eventsFlow = viewModel().eventsFlow.filterNotNull()
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The back and Spasibo commands and the deep link act here; every other command is ignored.
                eventsFlow.collect { command ->
                    when (command) {
                        ScreenBackCommand -> {
                            paymentActivityFinish()
                        }
                        SpasiboScreenCommand.INSTANCE -> {
                            navigator.fromInstallmentsSuggestionToInfo()
                        }
                        // The banner's deep link, opened in its app.
                        is Event<*> -> OpenUriLambda(this@PaymentScreenFragment)(command.content as Uri?)
                         else -> { }
                    }
                }
            }
        }
    }

    override fun createBinding(): PaymentScreenBinding {
        return PaymentScreenBinding.inflate(layoutInflater)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop: each start sends ErrorScreenCommand.INSTANCE and each stop sends
        // DefaultPaymentState.INSTANCE.
        viewModel().onEvent(ErrorScreenCommand.INSTANCE)
    }

    override fun onStop() {
        super.onStop()
        viewModel().onEvent(DefaultPaymentState.INSTANCE)
    }

    override fun viewModelClass(): Class<NoMatchingCardsViewModel> {
        return NoMatchingCardsViewModel::class.java
    }

}
