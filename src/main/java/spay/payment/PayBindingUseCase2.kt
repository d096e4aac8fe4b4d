package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import spay.sdk.domain.model.request.PayBindingRequestBody

class PayBindingUseCase2 internal constructor(
	internal val sPayRepository: SPayRepository,
	internal val sPaySdkReducer: SdkReducer,
) : UseCaseBase<Any>() {
	override suspend fun invoke(params: Any, dispatcher: CoroutineDispatcher) {
		// Throws ClassCastException unless params is a PayBindingRequestBody.
		val body = params as PayBindingRequestBody
		withContext(dispatcher + SupervisorJob()) {
			// The reducer gets the payment's result once payBinding returns; if it throws, the
			// reducer gets no event.
			sPaySdkReducer.process(event = sPayRepository.payBinding(body))
		}
	}
}
