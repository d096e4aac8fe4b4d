/*
 * Shows the phone-number screen and connects it to SPayAuthViewModel and the SDK's reducer.
 * createBinding inflates the layout into SPayAuthBinding. setupListeners prefills the merchant's
 * number and turns taps into view-model events. observeState, while the view is started, shows the
 * terms and reacts to the reducer's state. Both cast viewBinding to SPayAuthBinding, so
 * createBinding's result must already be in place.
 */
package spay.payment

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R

/** The views of `spay_fragment_auth`. */
class SPayAuthBinding(
    private val rootView: LinearLayout,
    val phone: EditText,
    val error: TextView,
    val terms: TextView,
    val continueButton: Button,
    val closeButton: Button,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The phone screen (SPayAuthViewModel): the buyer's number (the merchant's to begin with), checked and sent a code; it closes
 * when closed or when the phone is confirmed.
 */
internal class SPayAuthFragment : BaseSPayFragment<SPayAuthViewModel, SPayAuthBinding>() {
    override fun viewModelClass() = SPayAuthViewModel::class.java

    override fun createBinding(): ViewBinding {
        // Inflated with no parent and not attached. The layout's root must be a LinearLayout, or
        // the cast throws.
        val view = layoutInflater.inflate(R.layout.spay_fragment_auth, null, false) as LinearLayout
        return SPayAuthBinding(
            view, view.findViewById(R.id.spay_auth_phone), view.findViewById(R.id.spay_auth_error),
            view.findViewById(R.id.spay_auth_terms), view.findViewById(R.id.spay_auth_continue), view.findViewById(R.id.spay_auth_close),
        )
    }

    override fun injectDependencies() = Unit

    override fun observeState() {
        val binding = viewBinding as SPayAuthBinding
        // The SDK must be initialised first; `!!` throws while SPayComponentHolder.component is
        // null.
        val store = SPayComponentHolder.component!!.appContainer
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs in its own child coroutine because the reducer's collect below never
                // returns, so the terms would otherwise never update.
                launch { viewModel().nmtTermsText.collect { binding.terms.text = it } }
                // A PhoneNumberFailure shows the invalid-number text; EmptyPayload or
                // ConfirmSuccess closes the screen; any other state clears the error.
                store.sPaySdkReducer.get().state.collect { state ->
                    when (state) {
                        is PhoneNumberFailure -> binding.error.setText(R.string.spay_auth_phone_invalid)
                        is EmptyPayload, is ConfirmSuccess -> store.navigator().back()
                        else -> binding.error.text = null
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding as SPayAuthBinding
        // Fills in the merchant's number only when the field is empty, so text the buyer typed is
        // not overwritten.
        if (binding.phone.text.isEmpty()) binding.phone.setText((viewModel().sPayDataContract as SPayDataContractImpl).merchantData?.phoneNumber)
        binding.continueButton.setOnClickListener {
            viewModel().handleEvent(ContinueButtonClickedEvent(binding.phone.text.toString()))
        }
        binding.closeButton.setOnClickListener { viewModel().handleEvent(CloseEvent) }
    }
}
