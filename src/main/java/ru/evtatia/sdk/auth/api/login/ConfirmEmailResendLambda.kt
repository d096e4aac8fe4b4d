/*
 * Asks for the email confirmation to be resent for a fixed login process and returns the mapped
 * Retrofit response.
 */
package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.ApiErrorMapper

internal class ConfirmEmailResendLambda(
    private val repository: LoginRepository,
    private val loginProcessId: String,
) {
    /**
     * No request body is sent, and the token is fetched per invoke.
     */
    suspend operator fun invoke() =
        repository.api.confirmEmailResend(
            token = repository.getToken(),
            loginProcessId = loginProcessId,
        ).let { ApiErrorMapper.mapResponse(it) }
}
