/*
 * Wraps the login endpoints of LoginApi as suspend calls, one per step of a login process, and
 * each returns a Result. login needs no process id, while every other method takes uid and
 * forwards it as the login process id. Each method builds its call inside a mapToResponse block.
 * The block either calls api directly and turns the reply into a result with toResult, or hands
 * the work to a per-step Lambda object that is built and invoked at once. The repository keeps no
 * mutable state between calls.
 */
package ru.evtatia.sdk.auth.api.login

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
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult
import ru.evtatia.sdk.auth.location.LocationHeaderManager

/**
 * getToken is a function rather than a string, so the token is read each time a step runs, not
 * fixed when the repository is built. api and locationHeaderManager are internal, so other code in
 * the module that holds this repository can reach them.
 */
internal class LoginRepository(
    internal val api: LoginApi,
    internal val getToken: () -> String,
    internal val locationHeaderManager: LocationHeaderManager,
) {

    /**
     * Every step sends getToken() as the Authorization header; only acquireAuthorization also sends
     * the location header, as X-Geolocation.
     */
    suspend fun chooseAccount(
        uid: String,
        chooseAccountRequest: LoginChooseAccountRequest,
    ): Result<LoginChooseAccountResponse> =
        mapToResponse { ChooseAccountLambda(this, uid, chooseAccountRequest)() }

    /**
     * As in chooseAccount, a new step object is created on every call and invoked straight away,
     * so no instance is shared between calls.
     */
    suspend fun confirmEmail(
        uid: String,
        confirmEmailRequest: LoginConfirmEmailRequest,
    ): Result<LoginConfirmEmailResponse> =
        mapToResponse { ConfirmEmailLambda(this, uid, confirmEmailRequest)() }

    suspend fun confirmPhone(
        uid: String,
        confirmPhoneRequest: LoginConfirmPhoneRequest,
    ): Result<LoginConfirmPhoneResponse> =
        mapToResponse { ConfirmPhoneLambda(this, uid, confirmPhoneRequest)() }

    suspend fun enterIdentifier(
        uid: String,
        enterIdentifierRequest: LoginEnterIdentifierRequest,
    ): Result<LoginEnterIdentifierResponse> =
        mapToResponse { EnterIdentifierLambda(this, uid, enterIdentifierRequest)() }

    suspend fun enterOauthCode(
        uid: String,
        enterOauthCodeRequest: LoginEnterOauthCodeRequest,
    ): Result<LoginEnterOauthCodeResponse> =
        mapToResponse {
            // Unlike most steps, this one calls api inline. The uid goes in as loginProcessId, and
            // the reply passes through toResult before mapToResponse produces the Result.
            toResult(
                api.enterOauthCode(
                    token = getToken(),
                    loginProcessId = uid,
                    request = enterOauthCodeRequest,
                )
            )
        }

    suspend fun enterPassword(
        uid: String,
        enterPasswordRequest: LoginEnterPasswordRequest,
    ): Result<LoginEnterPasswordResponse> =
        mapToResponse {
            toResult(
                api.enterPassword(
                    token = getToken(),
                    loginProcessId = uid,
                    request = enterPasswordRequest,
                )
            )
        }

    /**
     * Takes no uid: it starts the process that the other steps continue.
     */
    suspend fun login(loginRequest: LoginRequest): Result<LoginResponse> =
        mapToResponse { toResult(api.login(token = getToken(), request = loginRequest)) }

    suspend fun acquireAuthorization(uid: String): Result<LoginAcquireAuthorizationResponse> =
        mapToResponse { AcquireAuthorizationLambda(this, uid)() }

    /**
     * The resend methods give their Lambda only this and uid, with no request object. The process
     * id alone selects which code is sent again.
     */
    suspend fun emailResendCode(uid: String): Result<LoginConfirmEmailResendResponse> =
        mapToResponse { ConfirmEmailResendLambda(this, uid)() }

    suspend fun phoneResendCode(uid: String): Result<LoginConfirmPhoneResendResponse> =
        mapToResponse { ConfirmPhoneResendLambda(this, uid)() }

}
