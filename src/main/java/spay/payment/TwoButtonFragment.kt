/*
 * Shows a two-button offer built from a failed check result. offering packs the failure's retry
 * callback and error text into arguments. observeState passes them to the view model's offer,
 * writes each non-null dialog event into the title, subtitle and buttons, and goes back through
 * the navigator whenever the reducer's state emits ShowResult. Button clicks, onStart and onStop
 * reach the view model only as events to handleEvent.
 */
package spay.payment

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

class TwoButtonFragment : BaseSPayFragment<TwoButtonViewModel, SpayFragmentTwoButtonsBinding>() {

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.spay_fragment_two_buttons, null, false)
        // id always holds the ID of the view being looked up, so the error below names the first
        // view found missing.
        var id = R.id.spay_two_buttons_title
        val title = ViewBindings.findChildViewById<SPayTextView>(view, id)
        if (title != null) {
            id = R.id.spay_two_buttons_subtitle
            val subtitle = ViewBindings.findChildViewById<SPayTextView>(view, id)
            if (subtitle != null) {
                // The root is cast only after title and subtitle are found; a root that is not a
                // LinearLayoutCompat throws ClassCastException here.
                val root = view as LinearLayoutCompat
                id = R.id.spay_two_buttons_first_button
                val firstButton = ViewBindings.findChildViewById<SPayMaterialButton>(view, id)
                if (firstButton != null) {
                    id = R.id.spay_two_buttons_second_button
                    val secondButton = ViewBindings.findChildViewById<SPayMaterialButton>(view, id)
                    if (secondButton != null) {
                        return SpayFragmentTwoButtonsBinding(root, title, subtitle, firstButton, secondButton)
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if the first button is missing,
        // the message names spay_two_buttons_first_button.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun viewModelClass(): Class<TwoButtonViewModel> {
        return TwoButtonViewModel::class.java
    }

    override fun setupListeners() {
        // The binding must be set before this runs, otherwise BindingNotInitializedException is
        // thrown.
        val binding = if (viewBinding != null) {
            (viewBinding as SpayFragmentTwoButtonsBinding)
        } else throw BindingNotInitializedException
        binding.apply {
            with(this) {
                // Each button sends its own event; what the event does is decided by handleEvent.
                secondButton.setOnClickListener { viewModel().handleEvent(SecondButtonClick) }
                firstButton.setOnClickListener { viewModel().handleEvent(FirstButtonClick) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        with(viewModel()) {
            // Sent after super.onStart, and paired with ScreenStopped in onStop, so the view model
            // sees each visible period open and close.
            handleEvent(ScreenStarted)
        }
    }

    override fun onStop() {
        super.onStop()
        with(viewModel()) {
            handleEvent(ScreenStopped)
        }
    }

    override fun observeState() {
        // A missing subtitle becomes an empty string and a missing retry parcel becomes a default
        // CallbackParcelable(); with no arguments at all, offer is not called.
        arguments?.let { viewModel().offer(it.getString(SUBTITLE).orEmpty(), BundleCompat.getParcelable(it, RETRY, CallbackParcelable::class.java) ?: CallbackParcelable()) }
        collectLifecycle(
            Lifecycle.State.STARTED,
            viewModel().dialogEvents.filterNotNull()
        ) { dialogEvent -> handleDialogEvent(dialogEvent) }
        // The offer closes once the payment has its result (tried again or given up).
        collectLifecycle(Lifecycle.State.STARTED, viewModel().sPaySdkReducer.state.filterIsInstance<ShowResult>()) {
            // Every call in this chain is null-safe, so with no component in the holder the
            // ShowResult is ignored.
            SPayComponentHolder.component?.appContainer?.navigator()?.back()
        }
    }

    override fun injectDependencies() {
        val component = SPayComponentHolder.component
        if (component != null) {
            sPayDataContract = component.appContainer.sPayDataContract.get()
        }
    }

    /** Shows the offer that the view model holds: its title, subtitle and the two buttons' texts. */
    private fun handleDialogEvent(dialogEvent: TwoButtonDialog) {
        val binding = viewBinding as SpayFragmentTwoButtonsBinding
        // The title and the button texts are string resource IDs, while the subtitle is set as
        // ready text.
        binding.title.setText(dialogEvent.titleRes)
        binding.subtitle.text = dialogEvent.subtitle
        binding.firstButton.setText(dialogEvent.firstButtonRes)
        binding.secondButton.setText(dialogEvent.secondButtonRes)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Argument keys written by offering and read back in observeState.
         */
        private const val SUBTITLE = "subtitle"
        private const val RETRY = "retry"

        /** The screen that offers [failure] (a `RetryAction` or `ErrorRetry` that the store got) again. */
        fun offering(failure: BaseCheckResult) = TwoButtonFragment().apply {
            // Only ErrorRetry is checked; any other BaseCheckResult is cast to RetryAction, and a
            // type that is neither throws ClassCastException.
            val retry = if (failure is ErrorRetry) failure.retry else (failure as RetryAction).retry
            // The subtitle is the error's toString for an ErrorRetry with an error, and an empty
            // string otherwise. The retry is wrapped in CallbackParcelable so it can go into the
            // Bundle.
            arguments = bundleOf(SUBTITLE to ((failure as? ErrorRetry)?.error?.toString() ?: ""), RETRY to CallbackParcelable(retry))
        }
    }
}
