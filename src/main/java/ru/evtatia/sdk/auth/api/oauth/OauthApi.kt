/*
 * Declares a Retrofit endpoint that posts a create-process request with an Authorization header
 * and leaves the reply untyped.
 */
package ru.evtatia.sdk.auth.api.oauth

import ru.evtatia.sdk.auth.api.oauth.domain.CreateProcessRequestApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface OauthApi {

    @POST("create-process")
    fun createProcess(
        @Header("Authorization") token: String,
        @Body request: CreateProcessRequestApi
    ): Call<Any>
}
