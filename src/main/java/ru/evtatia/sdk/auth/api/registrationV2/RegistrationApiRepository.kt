/*
 * Implements the registration steps against RegistrationV2Api for one origin product. The init,
 * email, password and phone steps each build a small callable object from this repository and
 * their arguments, then invoke it inside mapToResponse. The acquire step instead reads the API
 * answer directly with fold. Every step gives the caller a Result.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessMapper
import ru.evtatia.sdk.core_api.fold
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitResult

/**
 * RegistrationV2Repository over RegistrationV2Api; every request names the [origin] product.
 */
internal class RegistrationApiRepository(
    internal val api: RegistrationV2Api,
    internal val origin: AuthOrigin,
) : RegistrationV2Repository {

    override suspend fun init(request: RegistrationInitParams): Result<RegistrationInitResult> =
        mapToResponse { RegistrationInitLambda(this, request)() }

    override suspend fun setEmail(processId: String, email: String): Result<RegistrationNextStage> =
        mapToResponse { SetEmailLambda(this, email, processId)() }

    override suspend fun setPassword(processId: String, password: String): Result<RegistrationNextStage> =
        mapToResponse { SetPasswordLambda(this, processId, password)() }

    override suspend fun setPhone(processId: String, countryCode: String, phone: String): Result<RegistrationNextStage> =
        mapToResponse { SetPhoneLambda(this, processId, countryCode, phone)() }

    /**
     * fold splits the answer three ways. A response becomes the access token plus, when the server
     * sent one, the process mapped by ProcessMapper. An API error goes through ApiErrorMapper, and
     * a process failure becomes ProcessingRequestFailure with the server's retryAfter.
     */
    override suspend fun acquireAuthorization(processId: String): Result<RegistrationAcquireResult> = mapToResponse {
        api.acquireAuthorization(processId, origin).fold(
            onResponse = { response, _ ->
                Result.success(RegistrationAcquireResult(response.accessToken, response.process?.let(ProcessMapper::map)))
            },
            onApiError = { Result.failure(ApiErrorMapper.map(it)) },
            onProcessFailure = { Result.failure(ProcessingRequestFailure(it.retryAfter)) },
        )
    }
}
