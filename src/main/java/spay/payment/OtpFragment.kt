package spay.payment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody

/** The code field of the OTP screen: its cell (one field for the whole code) and whether it shows an error. */
class OtpCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var hasError = false
    val inputView: PendingTimestamp? get() = findViewById(R.id.spay_otp_input)
    val cells: List<View>? get() = inputView?.let { listOf(it) }
}

/** A cell of the code: it shows [bind]'s value; a [viewState] of -1 marks a refused code. */
class PendingTimestamp(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var viewState = 0

    /** No animation is drawn: the value is shown at once. */
    fun bind(value: String, animate: Boolean) = setText(value)
}

/** An error of the OTP screen, as the text resource that tells it. */
enum class OtpErrorMessage(val textRes: Int) { WRONG_CODE(R.string.spay_otp_wrong_code) }

object ErrorTextMapper {
    fun toText(message: OtpErrorMessage, context: Context): String = context.getString(message.textRes)
}

/** The views of `spay_fragment_otp`. */
class OtpBinding(
    private val rootView: LinearLayout,
    val timerView: TextView,
    val otpView: OtpCodeView,
    val textView: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The OTP screen: the code sent to the buyer's phone, with the time left (TimerViewModel); a whole
 * code is confirmed (confirmBindingOtp). A wrong one is shown (PaymentStatusCollector), a confirmed phone closes it.
 */
internal class OtpFragment : BaseSPayFragment<TimerViewModel, OtpBinding>() {
    private val phone get() = requireArguments().getString(PHONE).orEmpty()
    private val component get() = SPayComponentHolder.component!!

    override fun viewModelClass() = TimerViewModel::class.java

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.spay_fragment_otp, null, false) as LinearLayout
        return OtpBinding(view, view.findViewById(R.id.spay_otp_timer), view.findViewById(R.id.spay_otp_view), view.findViewById(R.id.spay_otp_message))
    }

    override fun injectDependencies() = Unit

    override fun observeState() {
        val binding = viewBinding as OtpBinding
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { flowOf(true).collect(OtpFocusCollector(binding)) }
                launch {
                    viewModel().timeLeft.collect { left ->
                        val seconds = (left + 999) / 1000
                        binding.timerView.text = getString(R.string.spay_otp_time_left, phone, seconds / 60, seconds % 60)
                    }
                }
                val store = component.appContainer.sPaySdkReducer.get().state
                launch { store.map { if (it is ShowError) OtpErrorMessage.WRONG_CODE else null }.collect(PaymentStatusCollector(binding, requireContext())) }
                store.collect { if (it is ConfirmSuccess) component.appContainer.navigator().back() }
            }
        }
    }

    override fun setupListeners() {
        (viewBinding as OtpBinding).otpView.inputView?.doAfterTextChanged { code ->
            if (code?.length == CODE_LENGTH) confirm(code.toString())
        }
    }

    private fun confirm(code: String) {
        val params = ConfirmBindingOtpCodeUseCaseRequestParams(ConfirmBindingOtpRequestBody(code), phone, viewModel().remainingTime)
        lifecycleScope.launch { component.confirmBindingOtpProvider.get()(params, Dispatchers.IO) }
    }

    override fun onStart() {
        super.onStart()
        viewModel().onViewState(TimerStart)
        viewModel().onViewState(TimerResume)
    }

    override fun onStop() {
        super.onStop()
        viewModel().onViewState(TimerPause)
    }

    companion object {
        private const val PHONE = "phone"
        private const val CODE_LENGTH = 6

        fun newInstance(phone: String) = OtpFragment().apply { arguments = bundleOf(PHONE to phone) }
    }
}
