package spay.payment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.launch

/**
 * Two-button screen: clicks become view-model events, and navigation reacts to the resulting
 * commands rather than to the clicks themselves.
 */
internal class PaymentScreenFragment : BaseFragment<NoMatchingCardsViewModel, PaymentScreenBinding>() {

    private lateinit var navigator: Navigator

    private fun onFirstButtonClick(view: View) {
        viewModel.onEvent(SpasiboScreenCommand)
    }

    private fun onSecondButtonClick(view: View) {
        viewModel.onEvent(ScreenBackCommand)
    }

    override fun initViews() {
        binding.firstButton.setOnClickListener {
            onFirstButtonClick(it)
        }
        binding.secondButton.setOnClickListener {
            onSecondButtonClick(it)
        }
    }

    override fun injectDependencies() {
        // navigator is read when a SpasiboScreenCommand is collected, so it has to be assigned
        // here first.
        SPayComponentHolder.component?.let { component ->
            paymentMarker = component.appContainer.paymentMarker.get()
            spayDataContract = component.appContainer.spayDataContract.get()
            navigator = component.appContainer.navigator()
        }
    }

    override fun observeState() {
        with(binding) {
            val helperStateFlow = g_2.y(viewModel.helperState)
            lifecycleScope.launch {
                // Collection runs only between start and stop and restarts on every start, so the
                // views are never updated while the screen is stopped.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    helperStateFlow.collect { state ->
                        text.text = state.description
                    }
                }
            }
            val bannerDataFlow = g_2.y(viewModel.bannerData)
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    bannerDataFlow.collect { bannerData ->
                        bannerData.imageBitmap
                            ?.let { bitmap -> banner.setImageBitmap(bitmap) }

                        // The animation runs only once the banner carries a screen height; a null
                        // height skips it for that emission.
                        bannerData.screenHeight?.let { screenHeight ->
                            paymentMarker.animatePaymentOptionsInfo(
                                bannerData.actions,
                                screenHeight,
                                this@PaymentScreenFragment.requireContext()
                            )
                        }
                    }
                }
            }
        }
        val eventsFlow = g_2.y(viewModel.eventsFlow)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only the back and Spasibo commands act here; every other command is ignored.
                eventsFlow.collect { command ->
                    when (command) {
                        ScreenBackCommand -> {
                            paymentActivityFinish()
                        }
                        SpasiboScreenCommand -> {
                            navigator.fromInstallmentsSuggestionToInfo()
                        }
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
        // This pairs with onStop: every start sends ErrorScreenCommand and every stop sends
        // DefaultPaymentState.
        viewModel.onEvent(ErrorScreenCommand)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onEvent(DefaultPaymentState)
    }

    override fun getViewModelClass(): Class<NoMatchingCardsViewModel> {
        return NoMatchingCardsViewModel::class.java
    }

}
