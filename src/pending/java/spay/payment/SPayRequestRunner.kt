/*
 * Use case that runs runRequest for the given parameters on the IO dispatcher plus a new
 * SupervisorJob, suspending the caller until it finishes.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class SPayRequestRunner(
        val sPayRepository: SPayRepository,
        val sPaySdkReducer: SdkReducer
) : UseCase<SPayRequestParams> {

    override suspend operator fun invoke(payload: SPayRequestParams, dispatcherIO: CoroutineDispatcher) {
        withContext(dispatcherIO + SupervisorJob()) { runRequest(payload, dispatcherIO) }
    }
}
