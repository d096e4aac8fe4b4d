/*
 * Binds a payment through the repository and sends the result to the reducer. A loading action
 * always goes out first. Success becomes a success screen, a missing connection becomes a
 * retryable exception, and any other error is shown without a retry.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

internal class BindPayCoroutine(
    private val store: PayBindingUseCase2,
    private val requestBody: PayBindingRequestBody,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke() {
        store.sPaySdkReducer.dispatch(LoadingAction(LoadingState()))
        store.sPaySdkReducer.dispatch(
            when (val either = store.sPayRepository.bindPay(requestBody)) {
                is ContentResponse.Success -> ShowSuccess(SuccessState.INSTANCE)
                is ContentResponse.Failure -> {
                    // Only NoInternet gets a retry. PayBindingRetry receives the same store,
                    // request body and dispatcher, so it can repeat this exact bind call.
                    when (either.error) {
                        is ErrorEntity.NoInternet -> {
                            HandleException(
                                RetryAction(
                                    PayBindingRetry(this.store, requestBody, this.dispatcher)
                                )
                            )
                        }

                        else -> ShowError(either.error, false)
                    }
                }
            }
        )
    }
}
