/*
 * Every step posts under password-change/{processId}, with the processId from
 * AccountApi.startPasswordChange or from an earlier step's answer, and sends the caller's Bearer
 * token in the Authorization header. Unlike the email change, no step here sends an address. The
 * process offers an email code confirmation, with resend and forgot calls, and a set-password
 * call. Each answer is a sealed success-or-error type from PasswordChangeMethods, so a successful
 * HTTP call can still hold a ProcessError.
 */
package ru.evtatia.sdk.auth.api.account.passwordChange

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailForgotResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse

/**
 * Retrofit service for the steps of a password change process.
 */
interface PasswordChangeApi {

    /**
     * Sends the code mailed for this process, wrapped in PasswordChangeConfirmEmailRequest.
     */
    @POST("password-change/{processId}/confirm-email")
    suspend fun confirmEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordChangeConfirmEmailRequest,
    ): Response<PasswordChangeConfirmEmailResponse>

    /**
     * This call has no body; it asks for a new code for the same processId.
     */
    @POST("password-change/{processId}/confirm-email/resend")
    suspend fun resendEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PasswordChangeConfirmEmailResendResponse>

    /**
     * This call has no body; the header and the processId alone identify the request.
     */
    @POST("password-change/{processId}/confirm-email/forgot")
    suspend fun confirmEmailForgot(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PasswordChangeConfirmEmailForgotResponse>

    /**
     * Sends the new password; a refused one can come back as a PasswordRequirementsViolated error
     * carrying a title.
     */
    @POST("password-change/{processId}/set-password")
    suspend fun setPassword(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordChangeSetPasswordRequest,
    ): Response<PasswordChangeSetPasswordResponse>
}
