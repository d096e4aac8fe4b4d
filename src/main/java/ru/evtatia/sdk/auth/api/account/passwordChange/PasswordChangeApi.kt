package ru.evtatia.sdk.auth.api.account.passwordChange

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse

/**
 * Retrofit service of the change-password process of a signed-in account.
 */
internal interface PasswordChangeApi {

    @POST("account/password-change/{processId}/set-password")
    suspend fun setPassword(
        @Header("Authorization") token: String,
        @Path("processId") processId: String,
        @Body request: PasswordChangeSetPasswordRequest,
    ): Response<PasswordChangeSetPasswordResponse>
}
