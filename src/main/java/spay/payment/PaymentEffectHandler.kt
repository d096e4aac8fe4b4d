/*
 * Runs the payment effect for an OTP confirmation request on the given dispatcher, handing this
 * handler, with its repository and reducer, to runPaymentEffect.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class PaymentEffectHandler(
    val sPayRepository: SPayRepository,
    val sPaySdkReducer: SdkReducer
) : UseCaseBase<ConfirmBindingOtpCodeUseCaseRequestParams>() {
    override suspend fun invoke(params: ConfirmBindingOtpCodeUseCaseRequestParams, onDispatcher: CoroutineDispatcher) {
        // The SupervisorJob keeps one child's failure from cancelling its siblings.
        withContext(onDispatcher + SupervisorJob()) {
            runPaymentEffect(this@PaymentEffectHandler, params, onDispatcher)
        }
    }
}
