package ru.evtatia.sdk.auth.api.account

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Header
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.account.passwordChange.model.PasswordChangeProcess
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess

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

    /**
     * Starts a change of the account's phone; the process goes on at phone-change/{processId}
     * (written from its callers as the email and password changes were).
     */
    @POST("phone-change")
    suspend fun startPhoneChange(@Header("Authorization") authorization: String): Response<PhoneChangeProcess>

    /**
     * Sets the account's nickname; the answer is the changed account (no file names this
     * call, it is written from its callers as the other account calls were).
     */
    @POST("account/set-nickname")
    suspend fun setNickname(
        @Header("Authorization") authorization: String,
        @Body request: SetNicknameRequest,
    ): Response<UserAccount>
}

/** The new nickname; a refused one is answered with "value" among the illegal parameters. */
internal data class SetNicknameRequest(val value: String)
