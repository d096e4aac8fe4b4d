/*
 * Turns each password recovery step into one call of PasswordRecoveryApi, passing the
 * Authorization value and the process id. Each answer is wrapped with toResult inside
 * mapToResponse to give the caller a Result. Three steps take plain values and build their request
 * bodies here, and the others pass the caller's request on unchanged.
 */
package ru.evtatia.sdk.auth.api.passwordRecovery

import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.*
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps PasswordRecoveryApi; each call sends getToken() as a Bearer Authorization header.
 */
class PasswordRecoveryRepository(
    private val api: PasswordRecoveryApi,
    private val getToken: () -> String,
) {
    /**
     * getToken is asked again on every call, so each request carries the token current at that
     * moment; a token "abc" gives "Bearer abc".
     */
    private fun bearer() = "Bearer ${getToken()}"

    /**
     * bearer() runs inside the block given to mapToResponse, so a throwing getToken fails within
     * that block as well.
     */
    suspend fun start(loginProcessId: String): Result<PasswordRecoveryProcessResponse> =
        mapToResponse { toResult(api.start(bearer(), PasswordRecoveryStartRequest(loginProcessId))) }

    suspend fun confirmEmail(processId: String, request: PasswordRecoveryConfirmEmailRequest): Result<PasswordRecoveryConfirmEmailResponse> =
        mapToResponse { toResult(api.confirmEmail(bearer(), processId, request)) }

    suspend fun resendEmail(processId: String): Result<PasswordRecoveryConfirmEmailResendResponse> =
        mapToResponse { toResult(api.resendEmail(bearer(), processId)) }

    suspend fun enterPhone(processId: String, request: PasswordRecoveryEnterPhoneRequest): Result<PasswordRecoveryEnterPhoneResponse> =
        mapToResponse { toResult(api.enterPhone(bearer(), processId, request)) }

    suspend fun confirmPhone(processId: String, request: PasswordRecoveryConfirmPhoneRequest): Result<PasswordRecoveryConfirmPhoneResponse> =
        mapToResponse { toResult(api.confirmPhone(bearer(), processId, request)) }

    suspend fun resendConfirmationCode(processId: String): Result<PasswordRecoveryConfirmPhoneResendResponse> =
        mapToResponse { toResult(api.resendConfirmationCode(bearer(), processId)) }
    /**
     * Only the uid goes to the server; the body is built here.
     */
    suspend fun chooseAccount(processId: String, uid: String): Result<PasswordRecoveryChooseAccountResponse> =
        mapToResponse { toResult(api.chooseAccount(bearer(), processId, PasswordRecoveryChooseAccountRequest(uid))) }

    /**
     * Sets the new password; the answer holds the process it goes on with, or the error.
     */
    suspend fun setPassword(processId: String, password: String): Result<PasswordRecoveryProcessResponse> =
        mapToResponse { toResult(api.setPassword(bearer(), processId, PasswordRecoverySetPasswordRequest(password))) }
}
