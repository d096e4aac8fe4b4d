package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnterPasswordRequest
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult
import ru.evtatia.sdk.auth.location.LocationHeaderManager

/**
 * Wraps LoginApi for the login flow. Every method passes the api call through toResult and
 * mapToResponse, so callers always get a Result.
 */
internal class LoginRepository(
    private val api: LoginApi,
    private val getToken: () -> String,
    private val locationHeaderManager: LocationHeaderManager,
) {

    /**
     * These uid-based steps send locationHeaderManager.getHeader() as the header. The oauth code,
     * password and login calls send getToken() instead, so keep each step on its own header
     * source.
     */
    suspend fun chooseAccount(
        uid: String,
        chooseAccountRequest: LoginChooseAccountRequest,
    ): Result<LoginResponse> =
        mapToResponse { toResult(api.chooseAccount(locationHeaderManager.getHeader(), uid, chooseAccountRequest)) }

    suspend fun confirmEmail(
        uid: String,
        confirmEmailRequest: LoginConfirmEmailRequest,
    ): Result<LoginResponse> =
        mapToResponse { toResult(api.confirmEmail(locationHeaderManager.getHeader(), uid, confirmEmailRequest)) }

    suspend fun confirmPhone(
        uid: String,
        confirmPhoneRequest: LoginConfirmPhoneRequest,
    ): Result<LoginResponse> =
        mapToResponse { toResult(api.confirmPhone(locationHeaderManager.getHeader(), uid, confirmPhoneRequest)) }

    /**
     * The only step whose result type is LoginSessionResponse rather than LoginResponse.
     */
    suspend fun enterIdentifier(
        uid: String,
        enterIdentifierRequest: LoginEnterIdentifierRequest,
    ): Result<LoginSessionResponse> =
        mapToResponse { toResult(api.enterIdentifier(locationHeaderManager.getHeader(), uid, enterIdentifierRequest)) }

    suspend fun enterOauthCode(
        uid: String,
        enterOauthCodeRequest: LoginEnterOauthCodeRequest,
    ): Result<LoginResponse> =
        mapToResponse {
            toResult(
                api.enterOauthCode(
                    authHeader = getToken(),
                    uid = uid,
                    request = enterOauthCodeRequest,
                )
            )
        }

    suspend fun enterPassword(
        uid: String,
        enterPasswordRequest: LoginEnterPasswordRequest,
    ): Result<LoginResponse> =
        mapToResponse {
            toResult(
                api.enterPassword(
                    authHeader = getToken(),
                    uid = uid,
                    request = enterPasswordRequest,
                )
            )
        }

    /**
     * Takes no uid and yields an OauthResponse, unlike the other steps.
     */
    suspend fun login(loginRequest: LoginRequest): Result<OauthResponse> =
        mapToResponse { toResult(api.login(authHeader = getToken(), request = loginRequest)) }

    suspend fun getAuthSession(uid: String): Result<LoginResponse> =
        mapToResponse { toResult(api.getAuthSession(locationHeaderManager.getHeader(), uid = uid)) }

    suspend fun emailResendCode(uid: String): Result<LoginResponse> =
        mapToResponse { toResult(api.emailResendCode(locationHeaderManager.getHeader(), uid)) }

    suspend fun phoneResendCode(uid: String): Result<LoginResponse> =
        mapToResponse { toResult(api.phoneResendCode(locationHeaderManager.getHeader(), uid)) }

}
