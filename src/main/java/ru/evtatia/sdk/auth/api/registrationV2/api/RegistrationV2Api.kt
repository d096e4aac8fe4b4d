/*
 * Declares the HTTP calls of a registration process (v2). Init creates the process, and each later
 * call posts to a path under registration/{processId}. Every call adds the origin product as the
 * origin query parameter, and none takes an Authorization header argument. The return types are
 * Retrofit Responses, so a failed HTTP status arrives as a response for the caller to read rather
 * than as an exception.
 */
package ru.evtatia.sdk.auth.api.registrationV2.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationAcquireAuthorizationResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationEmailSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationEmailSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationInitResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPasswordSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPasswordSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPhoneSetRequest
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationPhoneSetResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationRequestBase

/**
 * Retrofit service for the registration process (v2). Answers are read with core_api's fold.
 */
interface RegistrationV2Api {

    /**
     * The body's type field tells which registration starts; the answer carries the new process
     * and an optional tmxSessionId.
     */
    @POST("registration")
    suspend fun init(
        @Body request: RegistrationRequestBase,
        @Query("origin") origin: AuthOrigin,
    ): Response<RegistrationInitResponse>

    @POST("registration/{processId}/set-email")
    suspend fun setEmail(
        @Path("processId") processId: String,
        @Query("origin") origin: AuthOrigin,
        @Body request: RegistrationEmailSetRequest,
    ): Response<RegistrationEmailSetResponse>

    /**
     * Here and in setPhone the body comes before the origin; Retrofit goes by the annotations, not
     * by the parameter order.
     */
    @POST("registration/{processId}/set-password")
    suspend fun setPassword(
        @Path("processId") processId: String,
        @Body request: RegistrationPasswordSetRequest,
        @Query("origin") origin: AuthOrigin,
    ): Response<RegistrationPasswordSetResponse>

    /**
     * The country code and the number travel as separate fields of the body.
     */
    @POST("registration/{processId}/set-phone")
    suspend fun setPhone(
        @Path("processId") processId: String,
        @Body request: RegistrationPhoneSetRequest,
        @Query("origin") origin: AuthOrigin,
    ): Response<RegistrationPhoneSetResponse>

    /**
     * The access token of a finished registration (written from its caller, the
     * finishing's acquire step, which no file names for a registration); a registration that
     * still waits for a stage answers that stage instead.
     */
    @POST("registration/{processId}/acquire-authorization")
    suspend fun acquireAuthorization(
        @Path("processId") processId: String,
        @Query("origin") origin: AuthOrigin,
    ): Response<RegistrationAcquireAuthorizationResponse>
}
