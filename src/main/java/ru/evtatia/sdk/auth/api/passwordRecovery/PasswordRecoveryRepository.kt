package ru.evtatia.sdk.auth.api.passwordRecovery

import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.*
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps PasswordRecoveryApi; each call sends getToken() as the Authorization header.
 */
class PasswordRecoveryRepository(
    private val api: PasswordRecoveryApi,
    private val getToken: () -> String,
) {
    suspend fun start(loginProcessId: String): Result<PasswordRecoveryStartResponse> =
        mapToResponse { toResult(api.start(getToken(), PasswordRecoveryStartRequest(loginProcessId))) }

    suspend fun confirmEmail(processId: String, request: PasswordRecoveryConfirmEmailRequest): Result<PasswordRecoveryConfirmEmailResponse> =
        mapToResponse { toResult(api.confirmEmail(getToken(), processId, request)) }

    suspend fun resendEmail(processId: String): Result<PasswordRecoveryConfirmEmailResendResponse> =
        mapToResponse { toResult(api.resendEmail(getToken(), processId)) }

    suspend fun enterPhone(processId: String, request: PasswordRecoveryEnterPhoneRequest): Result<PasswordRecoveryEnterPhoneResponse> =
        mapToResponse { toResult(api.enterPhone(getToken(), processId, request)) }

    suspend fun confirmPhone(processId: String, request: PasswordRecoveryConfirmPhoneRequest): Result<PasswordRecoveryConfirmPhoneResponse> =
        mapToResponse { toResult(api.confirmPhone(getToken(), processId, request)) }

    suspend fun resendConfirmationCode(processId: String): Result<PasswordRecoveryConfirmPhoneResendResponse> =
        mapToResponse { toResult(api.resendConfirmationCode(getToken(), processId)) }
}
