package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class RepositoryEffect(
private val sPayRepository: SPayRepository,
private val sPaySdkReducer: SdkReducer
) : UseCaseBase<CreateOtpSdkUseCaseParams, Either<Fail, CreateOtpSdkUseCaseResponse>>() {
    override suspend fun run(
        params: CreateOtpSdkUseCaseParams,
        dispatcher: CoroutineDispatcher
    ) {
        // The added SupervisorJob replaces the caller's Job as parent of this block; createOtp and
        // reduce both run on dispatcher.
        withContext(dispatcher + SupervisorJob()) {
            sPaySdkReducer.reduce(sPayRepository.createOtp(params), dispatcher)
        }
    }
}
