package ru.evtatia.sdk.auth.api.passwordRecovery

import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps PasswordRecoveryApi; each call sends getToken() as the Authorization header.
 */
internal class PasswordRecoveryRepository(
    private val api: PasswordRecoveryApi,
    private val getToken: () -> String,
) {
    suspend fun start(loginProcessId: String): Result<PasswordRecoveryStartResponse> =
        mapToResponse { toResult(api.start(getToken(), PasswordRecoveryStartRequest(loginProcessId))) }
}
