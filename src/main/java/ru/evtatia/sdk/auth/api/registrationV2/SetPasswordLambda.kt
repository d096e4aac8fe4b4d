/*
 * Submits the password step of an existing registration process. invoke wraps the password in a
 * RegistrationPasswordSetRequest, sends it for processId with repository.origin, and folds the
 * reply into a Result. A response yields the next stage from ProcessMapper, an error body becomes
 * the ApiErrorMapper exception, and a processing failure becomes ProcessingRequestFailure holding
 * retryAfter.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import okhttp3.Headers
import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPasswordSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPasswordSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessMapper
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ProcessApiResponseBody
import ru.evtatia.sdk.core_api.fold

/**
 * Each invoke sends the same stored password again, so a retry after ProcessingRequestFailure can
 * reuse this instance.
 */
internal class SetPasswordLambda(
    val repository: RegistrationApiRepository,
    val processId: String,
    val password: String,
) {

    suspend operator fun invoke(): Result<RegistrationNextStage> {
        return repository.api.setPassword(
            processId = processId,
            request = RegistrationPasswordSetRequest(password = password),
            origin = repository.origin
        ).fold(
            onResponse = ::onPasswordSetSuccess,
            onApiError = ::onPasswordSetError,
            onProcessFailure = ::onPasswordSetFailure,
        )
    }

    /**
     * The next stage comes only from response.process; headers go unread here.
     */
    private fun onPasswordSetSuccess(
        response: RegistrationPasswordSetResponse,
        headers: Headers
    ): Result<RegistrationNextStage> =
        Result.success(ProcessMapper.map(response.process))

    private fun onPasswordSetError(
        response: ApiErrorBodyResponse
    ): Result<RegistrationNextStage> =
        Result.failure(ApiErrorMapper.map(response))

    /**
     * A processing failure is still a failed Result, with the body's retryAfter as its only
     * payload.
     */
    private fun onPasswordSetFailure(
        body: ProcessApiResponseBody
    ): Result<RegistrationNextStage> =
        Result.failure(ProcessingRequestFailure(body.retryAfter))
}
