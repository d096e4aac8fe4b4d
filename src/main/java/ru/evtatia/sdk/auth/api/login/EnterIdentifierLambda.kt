/*
 * Submits the identifier for a fixed login process and returns ApiErrorMapper.mapResponse of the
 * Retrofit response.
 */
package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.login.method.LoginEnterIdentifierRequest

internal class EnterIdentifierLambda(
    private val repository: LoginRepository,
    private val loginProcessId: String,
    private val request: LoginEnterIdentifierRequest,
) {
    /**
     * The token is read from the repository at invoke time, while the request and id stay fixed
     * from construction.
     */
    suspend operator fun invoke() =
        repository.api.enterIdentifier(
            token = repository.getToken(),
            loginProcessId = loginProcessId,
            request = request,
        ).let { ApiErrorMapper.mapResponse(it) }
}
