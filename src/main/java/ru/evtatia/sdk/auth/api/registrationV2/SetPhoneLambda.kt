/*
 * Submits the phone step of an existing registration process. invoke sends countryCode and phone
 * as two separate fields of a RegistrationPhoneSetRequest for processId with repository.origin.
 * The fold on the reply maps a response to the next stage through ProcessMapper, an error body
 * through ApiErrorMapper, and a processing failure to ProcessingRequestFailure with retryAfter.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import okhttp3.Headers
import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPhoneSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPhoneSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessMapper
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ProcessApiResponseBody
import ru.evtatia.sdk.core_api.fold

/**
 * countryCode and phone are passed to the request as given, with no joining or checks in this
 * class.
 */
internal class SetPhoneLambda(
    val repository: RegistrationApiRepository,
    val processId: String,
    val countryCode: String,
    val phone: String,
) {

    suspend operator fun invoke(): Result<RegistrationNextStage> {
        return repository.api.setPhone(
            processId = processId,
            request = RegistrationPhoneSetRequest(countryCode = countryCode, phone = phone),
            origin = repository.origin
        ).fold(
            onResponse = ::onPhoneSetSuccess,
            onApiError = ::onPhoneSetError,
            onProcessFailure = ::onPhoneSetFailure,
        )
    }

    /**
     * Only the process field of the response decides the returned stage.
     */
    private fun onPhoneSetSuccess(
        response: RegistrationPhoneSetResponse,
        headers: Headers
    ): Result<RegistrationNextStage> =
        Result.success(ProcessMapper.map(response.process))

    private fun onPhoneSetError(
        response: ApiErrorBodyResponse
    ): Result<RegistrationNextStage> =
        Result.failure(ApiErrorMapper.map(response))

    /**
     * retryAfter is taken from the failure body and placed unchanged in the exception.
     */
    private fun onPhoneSetFailure(
        body: ProcessApiResponseBody
    ): Result<RegistrationNextStage> =
        Result.failure(ProcessingRequestFailure(body.retryAfter))
}
