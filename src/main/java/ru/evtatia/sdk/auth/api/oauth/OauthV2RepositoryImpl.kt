package ru.evtatia.sdk.auth.api.oauth

import ru.evtatia.sdk.auth.api.ExceptionMapper
import ru.evtatia.sdk.auth.api.map
import ru.evtatia.sdk.auth.api.oauth.domain.CreateProcessRequestApi

/**
 * oauth v2 api implementation
 *
 * @property getToken function to obtain user token
 * @property api [OauthApi] instance
 */
class OauthV2RepositoryImpl(
        private val api: OauthApi,
        private val getToken: () -> String
) : OauthV2Repository {

    /**
     * Any exception from the request or its mapping comes back as a failed Result through
     * ExceptionMapper instead of propagating.
     */
    override fun createAuthorizationCode(clientId: String): Result<Any> {
        return try {
            requestProcess(clientId)
        } catch (e: Exception) {
            Result.failure(ExceptionMapper.map(e))
        }
    }

    private fun requestProcess(clientId: String): Result<Any> {
        val response = api.createProcess(bearerToken, CreateProcessRequestApi(clientId)).map()
        val error = response.exceptionOrNull()
        if (error == null) {
            // a successful response carries its value as the result
            return Result.success(response.getOrNull()!!)
        }
        return Result.failure(error)
    }

    /**
     * Built on every read, so each request uses the current token; for example, token abc gives
     * "Bearer abc".
     */
    private val bearerToken: String get() = "Bearer ${getToken()}"
}
