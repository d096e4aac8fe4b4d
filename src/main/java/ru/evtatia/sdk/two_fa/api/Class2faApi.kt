/*
 * Declares the 2FA server calls as suspending Retrofit methods that return the raw Response, so
 * the caller can read the status and the error body. Every call is keyed by the process id.
 */
package ru.evtatia.sdk.two_fa.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.two_fa.api.method.CheckAuthSessionApiRequest
import ru.evtatia.sdk.two_fa.api.method.CheckAuthSessionApiResponse
import ru.evtatia.sdk.two_fa.api.method.GetAuthContextApiResponse
import ru.evtatia.sdk.two_fa.api.method.StartAuthSessionApiRequest
import ru.evtatia.sdk.two_fa.api.method.StartAuthSessionApiResponse

/**
 * The 2FA server's HTTP API; answers are read with core_api's `fold`.
 */
interface Class2faApi {
    /**
     * Posts the secret the user entered for the process.
     */
    @POST("auth/session/check")
    suspend fun authSessionCheckPost(@Body request: CheckAuthSessionApiRequest): Response<CheckAuthSessionApiResponse>

    /**
     * The id fills the {authProcessId} path segment.
     */
    @GET("auth/context/{authProcessId}")
    suspend fun authContextAuthProcessIdGet(@Path("authProcessId") authProcessId: String): Response<GetAuthContextApiResponse>

    /**
     * Asks the server to start a session of the chosen type.
     */
    @POST("auth/session/start")
    suspend fun authSessionStartPost(@Body request: StartAuthSessionApiRequest): Response<StartAuthSessionApiResponse>
}
