package ru.evtatia.sdk.auth.api.passwordRecovery

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailRequest
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailResponse

/**
 * Retrofit service for the steps of a password recovery process.
 */
interface PasswordRecoveryApi {

    @POST("password-recovery/{processId}/confirm-email")
    suspend fun confirmEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordRecoveryConfirmEmailRequest,
    ): Response<PasswordRecoveryConfirmEmailResponse>

    @POST("password-recovery/{processId}/confirm-email/resend")
    suspend fun resendEmail(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
    ): Response<PasswordRecoveryConfirmEmailResendResponse>
}
