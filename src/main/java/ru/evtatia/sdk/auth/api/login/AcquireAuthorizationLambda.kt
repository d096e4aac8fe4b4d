/*
 * Runs acquire-authorization for a fixed login process id and returns whatever
 * ApiErrorMapper.mapResponse makes of the Retrofit response.
 */
package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.ApiErrorMapper

/**
 * Calls acquireAuthorization with the current token and location header
 */
internal class AcquireAuthorizationLambda(
    private val repository: LoginRepository,
    private val loginProcessId: String,
) {
    /**
     * The token and geolocation header are fetched anew on each invoke, not captured at
     * construction.
     */
    suspend operator fun invoke() =
        repository.api.acquireAuthorization(
            token = repository.getToken(),
            geolocationHeader = repository.locationHeaderManager.getLocationHeader(),
            loginProcessId = loginProcessId,
        ).let { ApiErrorMapper.mapResponse(it) }
}
