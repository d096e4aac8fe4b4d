package spay.payment

import android.text.Html
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.response.ContentResponse

// The phone-number sign-in (SPayAuthViewModel): its events, stages and handlers.

/** The buyer closes the phone screen. */
object CloseEvent : BaseRepository()

/** Where the sign-in stands. */
enum class AuthStage { INITIAL_AUTH, AUTH_FOR_FULL_EMISSION }

/** Closed after the first stage: the payment goes on as it was. */
object BaseStrategy : SdkAction()

/** The number lacks digits. */
object IncompletePhoneNumber : PhoneNumberFailureReason()

/** The config has not been loaded. */
object MissingSdkConfigException : IllegalStateException("The SDK config is not loaded")

/** The terms as plain text (the config gives them as HTML). */
class TermsTextTransform(private val continuation: Any?) : suspend (String?) -> String? {
    override suspend fun invoke(text: String?): String? = text?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
}

class PrimaryContractInitializer(private val contract: SPayDataContract) : () -> SPayDataContract {
    override fun invoke() = contract
}

class SecondaryContractInitializer(private val contract: SPayDataContract) : () -> SPayDataContract {
    override fun invoke() = contract
}

/** A whole number: a code is sent to it (createOtp), then the OTP screen opens for it. */
internal class ValidPhoneHandler(private val viewModel: SPayAuthViewModel) : (String) -> Unit {
    override fun invoke(phone: String) {
        val component = SPayComponentHolder.component ?: return
        val authorization = (viewModel.sPayDataContract as SPayDataContractImpl).merchantData?.authorization.orEmpty()
        viewModel.isLoading.value = true
        viewModel.viewModelScope.launch {
            component.createOtpProvider.get()(CreateOtpSdkUseCaseParams(authorization, CreateOtpSdkRequestBody(phone)), Dispatchers.IO)
            viewModel.isLoading.value = false
            if (viewModel.sPaySdkReducer.state.value is ContentResponse.Success<*>) {
                component.appContainer.navigator().open(OtpFragment.newInstance(phone))
            }
        }
    }
}

/** A number that is too short or too long: the store learns why it was refused. */
internal class InvalidPhoneHandler(private val viewModel: SPayAuthViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.isLoading.value = false
        viewModel.sPaySdkReducer.dispatch(PhoneNumberFailure(IncompletePhoneNumber))
    }
}
