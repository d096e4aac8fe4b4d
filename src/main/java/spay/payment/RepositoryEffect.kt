/*
 * Requests an OTP from the repository and hands the result to the reducer, both inside the
 * dispatcher the caller chooses.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class RepositoryEffect(
private val sPayRepository: SPayRepository,
private val sPaySdkReducer: SdkReducer
) : UseCaseBase<CreateOtpSdkUseCaseParams>() {
    override suspend fun invoke(
        params: CreateOtpSdkUseCaseParams,
        dispatcher: CoroutineDispatcher
    ) {
        withContext(dispatcher + SupervisorJob()) {
            // createOtp finishes before reduce starts, and reduce receives the same dispatcher.
            sPaySdkReducer.reduce(sPayRepository.createOtp(params), dispatcher)
        }
    }
}
