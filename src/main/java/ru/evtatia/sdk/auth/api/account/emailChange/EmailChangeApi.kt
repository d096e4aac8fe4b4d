/*
 * Every step posts under email-change/{processId}, with the processId from
 * AccountApi.startEmailChange or from an earlier step's answer, and sends the caller's Bearer
 * token in the Authorization header. The answers are the sealed success-or-error types of
 * EmailChangeMethods. A successful HTTP call can therefore still hold an error variant, so callers
 * must check which one they got.
 */
package ru.evtatia.sdk.auth.api.account.emailChange

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailForgotResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeSetEmailResponse

/**
 * Retrofit service for the steps of an email change process.
 */
interface EmailChangeApi {

    /**
     * Sends the new address in EmailChangeSetEmailRequest; the process in the success answer names
     * the step to take next.
     */
    @POST("email-change/{processId}/set-email")
    suspend fun setEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: EmailChangeSetEmailRequest,
    ): Response<EmailChangeSetEmailResponse>

    /**
     * The code's expected length is the secretLength of EmailChangeProcessConfirmEmail, and the
     * code is valid until that process's expireAt.
     */
    @POST("email-change/{processId}/confirm-email")
    suspend fun confirmEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: EmailChangeConfirmEmailRequest,
    ): Response<EmailChangeConfirmEmailResponse>

    /**
     * This call has no body; EmailChangeProcessConfirmEmail.nextResendFrom gives the earliest time
     * it may be made.
     */
    @POST("email-change/{processId}/confirm-email/resend")
    suspend fun resendEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<EmailChangeConfirmEmailResendResponse>

    /**
     * This call has no body either; the header and the processId in the path alone identify the
     * request.
     */
    @POST("email-change/{processId}/confirm-email/forgot")
    suspend fun confirmEmailForgot(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<EmailChangeConfirmEmailForgotResponse>
}
