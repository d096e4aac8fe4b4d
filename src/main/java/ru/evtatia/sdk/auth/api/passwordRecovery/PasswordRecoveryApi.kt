package ru.evtatia.sdk.auth.api.passwordRecovery

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountResponse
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
    ): Response<PasswordRecoveryProcessResponse>

    @POST("password-recovery/{processId}/choose-account")
    suspend fun chooseAccount(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryChooseAccountRequest,
    ): Response<PasswordRecoveryChooseAccountResponse>

    @POST("password-recovery/{processId}/set-password")
    suspend fun setPassword(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoverySetPasswordRequest,
    ): Response<PasswordRecoveryProcessResponse>
}

internal data class PasswordRecoverySetPasswordRequest(val password: String)

internal data class PasswordRecoveryChooseAccountRequest(val uid: String)

internal data class PasswordRecoveryStartRequest(val loginProcessId: String)

/** The started process, or the error that refused it. */
internal class PasswordRecoveryProcessResponse(val process: PasswordRecoveryProcess?, val error: ProcessError?)
