package ru.evtatia.sdk.auth.api.account

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import ru.evtatia.sdk.auth.api.account.model.UserAccount

/**
 * Retrofit service of the signed-in account.
 */
internal interface AccountApi {

    @GET("account")
    suspend fun getAccount(@Header("Authorization") authorization: String): Response<UserAccount>
}
