package ru.evtatia.sdk.auth.api.account

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Header
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.account.passwordChange.model.PasswordChangeProcess

/**
 * Retrofit service of the signed-in account.
 */
internal interface AccountApi {

    @GET("account")
    suspend fun getAccount(@Header("Authorization") authorization: String): Response<UserAccount>

    /** Starts a change of the account's email; the process goes on at email-change/{processId}. */
    @POST("email-change")
    suspend fun startEmailChange(@Header("Authorization") authorization: String): Response<EmailChangeProcess>

    /** Starts a change of the account's password; the process goes on at password-change/{processId}. */
    @POST("password-change")
    suspend fun startPasswordChange(@Header("Authorization") authorization: String): Response<PasswordChangeProcess>
}
