package ru.evtatia.sdk.auth.api.passwordRecovery

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess

/**
 * Retrofit service of the password recovery process.
 */
internal interface PasswordRecoveryApi {

    /**
     * Starts recovery for the account of the login process [PasswordRecoveryStartRequest.loginProcessId].
     */
    @POST("password-recovery")
    suspend fun start(
        @Header("Authorization") token: String,
        @Body request: PasswordRecoveryStartRequest,
    ): Response<PasswordRecoveryStartResponse>
}

internal data class PasswordRecoveryStartRequest(val loginProcessId: String)

/** The started process, or the error that refused it. */
internal class PasswordRecoveryStartResponse(val process: PasswordRecoveryProcess?, val error: ProcessError?)
