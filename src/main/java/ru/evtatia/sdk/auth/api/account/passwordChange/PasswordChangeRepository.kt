package ru.evtatia.sdk.auth.api.account.passwordChange

import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeSetPasswordResponse
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps PasswordChangeApi; each call sends getToken() (the account's access token) as the
 * Authorization header.
 */
internal class PasswordChangeRepository(
    private val api: PasswordChangeApi,
    private val getToken: () -> String,
) {
    suspend fun setPassword(
        processId: String,
        request: PasswordChangeSetPasswordRequest,
    ): Result<PasswordChangeSetPasswordResponse> =
        mapToResponse { toResult(api.setPassword(getToken(), processId, request)) }
}
