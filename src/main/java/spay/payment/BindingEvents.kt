package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

// What the binding and OTP use cases hand to the SDK's store.

data class LoadingAction(val state: Any) : ReducerEvent()
data class ShowSuccess(val state: PaymentState) : ReducerEvent()
data class ShowError(val error: ErrorEntity, val isFatal: Boolean) : ReducerEvent()

/** What the SDK's store learns from its use cases. */
sealed class SdkEvent {
    object UnbindingCompleted : SdkEvent()
}

/** The binding payment offered again after a lost connection. */
internal class PayBindingRetry(
    private val store: PayBindingUseCase2,
    private val requestBody: PayBindingRequestBody,
    private val dispatcher: CoroutineDispatcher,
) : suspend () -> Unit {
    override suspend fun invoke() = BindPayCoroutine(store, requestBody, dispatcher)()
}

/** Confirms a binding's OTP code: the phone is confirmed, or the error is shown. */
internal suspend fun runPaymentEffect(
    handler: PaymentEffectHandler,
    params: ConfirmBindingOtpCodeUseCaseRequestParams,
    dispatcher: CoroutineDispatcher,
) {
    val result = when (val response = handler.sPayRepository.confirmBindingOtp(params.request)) {
        is ContentResponse.Success -> ConfirmSuccess(params.mobilePhone)
        is ContentResponse.Failure -> ShowError(response.error, false)
    }
    handler.sPaySdkReducer.reduce(result, dispatcher)
}
