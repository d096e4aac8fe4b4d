package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R

object FirstButtonClick
object SecondButtonClick
object ScreenStarted
object ScreenStopped

/** The two-button screen's offer: a failed payment tried again (first button) or given up (second). */
data class TwoButtonDialog(
    val titleRes: Int,
    val subtitle: String,
    val firstButtonRes: Int,
    val secondButtonRes: Int,
    val retry: suspend () -> Unit,
)

/**
 * The two-button screen's view model: the payment's failure that the store held with a retry
 * (`HandleException` of `RetryAction` or `ErrorRetry`), handed to the screen when the pay screen opened it,
 * becomes the screen's offer.
 */
class TwoButtonViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    val dialogEvents = MutableStateFlow<TwoButtonDialog?>(null)

    /** The offer of the failure's text and its retry; set once, so that it outlives the screen's arguments. */
    fun offer(subtitle: String, retry: CallbackParcelable) {
        if (dialogEvents.value == null) {
            dialogEvents.value = TwoButtonDialog(R.string.spay_pay_failed, subtitle, R.string.spay_retry, R.string.spay_cancel, retry.callback ?: {})
        }
    }

    /** First button: the payment runs again; second: it is given up and ends as failed (the pay screen can still pay it). */
    fun handleEvent(event: Any) {
        val dialog = dialogEvents.value
        when (event) {
            FirstButtonClick -> if (dialog != null) viewModelScope.launch { dialog.retry() }
            SecondButtonClick -> sPaySdkReducer.dispatch(ShowResult(ErrorState.INSTANCE))
            else -> sendEvent(event)
        }
    }
}
