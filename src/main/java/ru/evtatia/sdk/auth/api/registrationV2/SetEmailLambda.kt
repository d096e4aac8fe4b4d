/*
 * Sends the email step of an existing registration process. invoke wraps the address in a
 * RegistrationEmailSetRequest and posts it for processId with repository.origin. fold then routes
 * the outcome: a response maps to the next stage via ProcessMapper, an error body to an
 * ApiErrorMapper exception, and a processing failure to ProcessingRequestFailure with retryAfter.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import okhttp3.Headers
import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationEmailSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationEmailSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessMapper
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ProcessApiResponseBody
import ru.evtatia.sdk.core_api.fold

internal class SetEmailLambda(
    val repository: RegistrationApiRepository,
    val email: String,
    val processId: String,
) {

    suspend operator fun invoke(): Result<RegistrationNextStage> {
        return repository.api.setEmail(
            processId = processId,
            origin = repository.origin,
            request = RegistrationEmailSetRequest(email = email)
        ).fold(
            onResponse = ::onEmailSetSuccess,
            onApiError = ::onEmailSetError,
            onProcessFailure = ::onEmailSetFailure,
        )
    }

    /**
     * Only response.process shapes the result; the headers parameter is there because fold's
     * success handler receives them.
     */
    private fun onEmailSetSuccess(
        response: RegistrationEmailSetResponse,
        headers: Headers
    ): Result<RegistrationNextStage> =
        Result.success(ProcessMapper.map(response.process))

    private fun onEmailSetError(response: ApiErrorBodyResponse): Result<RegistrationNextStage> =
        Result.failure(ApiErrorMapper.map(response))

    /**
     * retryAfter is passed on unchanged from the body; no waiting or retry happens in this class.
     */
    private fun onEmailSetFailure(body: ProcessApiResponseBody): Result<RegistrationNextStage> =
        Result.failure(ProcessingRequestFailure(body.retryAfter))
}
