package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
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
 * The two-button screen's view model: the payment's failure that the store holds with a retry
 * (`HandleException` of `RetryAction` or `ErrorRetry`) becomes the screen's offer.
 */
class TwoButtonViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    val dialogEvents: StateFlow<TwoButtonDialog?> = sPaySdkReducer.state
        .filter { it is HandleException && (it.exception is RetryAction || it.exception is ErrorRetry) }
        .map { offer((it as HandleException).exception) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private fun offer(failure: BaseCheckResult): TwoButtonDialog = when (failure) {
        is ErrorRetry -> TwoButtonDialog(R.string.spay_pay_failed, failure.error.toString(), R.string.spay_retry, R.string.spay_cancel, failure.retry)
        else -> TwoButtonDialog(R.string.spay_pay_failed, "", R.string.spay_retry, R.string.spay_cancel, (failure as RetryAction).retry)
    }

    /** First button: the payment runs again; second: it is given up and ends as failed. */
    fun handleEvent(event: Any) {
        val dialog = dialogEvents.value
        when (event) {
            FirstButtonClick -> if (dialog != null) viewModelScope.launch { dialog.retry() }
            SecondButtonClick -> sPaySdkReducer.dispatch(ShowResult(ErrorState.INSTANCE))
            else -> sendEvent(event)
        }
    }
}
