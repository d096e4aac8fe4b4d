package ru.evtatia.sdk.auth.api.registrationV2

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitResult
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

/** The stage a registration step leads to. */
typealias RegistrationNextStage = RegistrationProcess

/**
 * The steps of a registration process (v2); every outcome comes back as a Result.
 */
interface RegistrationV2Repository {
    suspend fun init(request: RegistrationInitParams): Result<RegistrationInitResult>

    suspend fun setEmail(processId: String, email: String): Result<RegistrationNextStage>

    suspend fun setPassword(processId: String, password: String): Result<RegistrationNextStage>

    suspend fun setPhone(processId: String, countryCode: String, phone: String): Result<RegistrationNextStage>

    /** The access token of a finished registration, or the stage it still waits in. */
    suspend fun acquireAuthorization(processId: String): Result<RegistrationAcquireResult>
}

/** What the acquire step answers: the [accessToken] of the finished registration, or its [process]. */
data class RegistrationAcquireResult(val accessToken: String?, val process: RegistrationProcess?)
