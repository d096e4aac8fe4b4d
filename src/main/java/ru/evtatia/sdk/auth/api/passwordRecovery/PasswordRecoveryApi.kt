/*
 * Declares the HTTP calls of a password recovery. One call starts the process from a login
 * process, and each later call posts to a path under password-recovery/{processId}. Every call
 * takes its Authorization header value from the caller and returns a Retrofit Response, so a
 * non-success status comes back as a response to inspect rather than as a thrown error. Start and
 * set-password answer the shared PasswordRecoveryProcessResponse, and each other step has its own
 * answer type. The request bodies at the end carry the single value a step needs.
 */
package ru.evtatia.sdk.auth.api.passwordRecovery

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.method.*
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess

/**
 * Retrofit service for the steps of a password recovery process.
 */
interface PasswordRecoveryApi {

    /**
     * Starts recovery for the account of the login process [PasswordRecoveryStartRequest.loginProcessId].
     */
    @POST("password-recovery")
    suspend fun start(
        @Header("Authorization") token: String,
        @Body request: PasswordRecoveryStartRequest,
    ): Response<PasswordRecoveryProcessResponse>

    /**
     * Sends the code the user got by email for the process named in the path.
     */
    @POST("password-recovery/{processId}/confirm-email")
    suspend fun confirmEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryConfirmEmailRequest,
    ): Response<PasswordRecoveryConfirmEmailResponse>

    /**
     * Asks for a new email code; there is no body, so the process id in the path is all the server
     * gets.
     */
    @POST("password-recovery/{processId}/confirm-email/resend")
    suspend fun resendEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PasswordRecoveryConfirmEmailResendResponse>

    /**
     * Sends the phone number for the account of the process; the answer reports the stage that
     * follows or an error.
     */
    @POST("password-recovery/{processId}/enter-phone")
    suspend fun enterPhone(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryEnterPhoneRequest,
    ): Response<PasswordRecoveryEnterPhoneResponse>

    /**
     * Sends the code received by SMS for the process in the path.
     */
    @POST("password-recovery/{processId}/confirm-phone")
    suspend fun confirmPhone(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryConfirmPhoneRequest,
    ): Response<PasswordRecoveryConfirmPhoneResponse>

    @POST("password-recovery/{processId}/confirm-phone/resend")
    suspend fun resendConfirmationCode(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PasswordRecoveryConfirmPhoneResendResponse>

    /**
     * Picks one account by its uid, which the repository wraps in
     * PasswordRecoveryChooseAccountRequest.
     */
    @POST("password-recovery/{processId}/choose-account")
    suspend fun chooseAccount(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryChooseAccountRequest,
    ): Response<PasswordRecoveryChooseAccountResponse>

    /**
     * Sends the new password and answers in the same process-or-error shape as start.
     */
    @POST("password-recovery/{processId}/set-password")
    suspend fun setPassword(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoverySetPasswordRequest,
    ): Response<PasswordRecoveryProcessResponse>
}

data class PasswordRecoverySetPasswordRequest(val password: String)

data class PasswordRecoveryChooseAccountRequest(val uid: String)

/**
 * Body of start; the repository builds it from the login process id alone.
 */
data class PasswordRecoveryStartRequest(val loginProcessId: String)

/** The started process, or the error that refused it. */
class PasswordRecoveryProcessResponse(val process: PasswordRecoveryProcess?, val error: ProcessError?)
