/*
 * Suspending call object that runs PayBindingUseCase with the stored body and dispatcher,
 * discarding any result.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.request.PayBindingRequestBody

internal class BindingRequestLambda(
    private val repository: PayBindingUseCase,
    private val body: PayBindingRequestBody,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke() {
        repository(body = body, ioDispatcher = dispatcher)
    }
}
