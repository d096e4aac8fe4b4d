package ru.evtatia.sdk.auth.api.auxAuthorization

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.model.ApplicationInfo

/**
 * Retrofit service that issues auxiliary tokens: tokens of the signed-in account for another
 * client application, limited to the scopes it asks for.
 */
internal interface AuxAuthorizationApi {

    @GET("aux-authorization/applications/{clientId}")
    suspend fun getApplicationInfo(
        @Header("Authorization") authorization: String,
        @Path("clientId") clientId: String,
    ): Response<ApplicationInfo>

    @POST("aux-authorization/token")
    suspend fun issueToken(
        @Header("Authorization") authorization: String,
        @Body request: AuxTokenRequest,
    ): Response<AuxTokenResponse>
}

internal data class AuxTokenRequest(val clientId: String, val scopes: List<String>)

internal data class AuxTokenResponse(val auxToken: String)
