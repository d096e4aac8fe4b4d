/*
 * Declares the Retrofit endpoints of the login flow. Each is a suspending POST that takes the
 * caller's token in the Authorization header and returns Response, so HTTP error statuses come
 * back as values rather than exceptions. The lambda classes call these methods through
 * repository.api and pass every Response to ApiErrorMapper.mapResponse.
 */
package ru.evtatia.sdk.auth.api.login

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.evtatia.sdk.auth.api.login.method.LoginAcquireAuthorizationResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailResendResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneResendResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordResponse
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.login.method.LoginResponse

/**
 * A Retrofit proxy implements this interface at run time, and the relative paths resolve against
 * the base URL that instance was built with.
 */
interface LoginApi {

    /**
     * This is the only endpoint without a loginProcessId path segment; every other one addresses
     * an existing process by that id.
     */
    @POST("login")
    suspend fun login(
        @Header("Authorization") token: String,
        @Body request: LoginRequest,
    ): Response<LoginResponse>

    /**
     * Retrofit substitutes loginProcessId into the {loginProcessId} segment and URL-encodes it
     * because encoded is left false, so an id containing a slash becomes %2F rather than a new
     * path segment.
     */
    @POST("login/{loginProcessId}/choose-account")
    suspend fun chooseAccount(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginChooseAccountRequest,
    ): Response<LoginChooseAccountResponse>

    /**
     * The body is serialized by the Retrofit converter configured for this interface.
     */
    @POST("login/{loginProcessId}/enter-password")
    suspend fun enterPassword(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginEnterPasswordRequest,
    ): Response<LoginEnterPasswordResponse>

    /**
     * This has the same shape as enterPassword: the token header, the process id in the path and a
     * serialized body.
     */
    @POST("login/{loginProcessId}/enter-oauth-code")
    suspend fun enterOauthCode(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginEnterOauthCodeRequest,
    ): Response<LoginEnterOauthCodeResponse>

    @POST("login/{loginProcessId}/confirm-email")
    suspend fun confirmEmail(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginConfirmEmailRequest,
    ): Response<LoginConfirmEmailResponse>

    @POST("login/{loginProcessId}/confirm-email/resend")
    suspend fun confirmEmailResend(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
    ): Response<LoginConfirmEmailResendResponse>

    @POST("login/{loginProcessId}/confirm-phone")
    suspend fun confirmPhone(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginConfirmPhoneRequest,
    ): Response<LoginConfirmPhoneResponse>

    /**
     * As with confirmEmailResend, only the token and the process id are sent.
     */
    @POST("login/{loginProcessId}/confirm-phone/resend")
    suspend fun confirmPhoneResend(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
    ): Response<LoginConfirmPhoneResendResponse>

    @POST("login/{loginProcessId}/enter-identifier")
    suspend fun enterIdentifier(
        @Header("Authorization") token: String,
        @Path("loginProcessId") loginProcessId: String,
        @Body request: LoginEnterIdentifierRequest,
    ): Response<LoginEnterIdentifierResponse>

    /**
     * This is the only endpoint that also sends an X-Geolocation header, whose value is passed
     * through unchanged from the caller.
     */
    @POST("login/{loginProcessId}/acquire-authorization")
    suspend fun acquireAuthorization(
        @Header("Authorization") token: String,
        @Header("X-Geolocation") geolocationHeader: String,
        @Path("loginProcessId") loginProcessId: String,
    ): Response<LoginAcquireAuthorizationResponse>

}
