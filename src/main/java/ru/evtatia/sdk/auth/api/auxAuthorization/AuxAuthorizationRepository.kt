/*
 * Both calls send the access token as a Bearer header and run inside mapToResponse, so exceptions
 * other than cancellation become failed Results. The token is passed per call, and the repository
 * keeps no state.
 */
package ru.evtatia.sdk.auth.api.auxAuthorization

import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps AuxAuthorizationApi; each call sends the account's access token as a Bearer header.
 */
internal class AuxAuthorizationRepository(private val api: AuxAuthorizationApi) {

    /**
     * Answers the client application's description for the given clientId.
     */
    suspend fun getApplicationInfo(accessToken: String, clientId: String): Result<ApplicationInfo> =
        mapToResponse { toResult(api.getApplicationInfo("Bearer $accessToken", clientId)) }

    /**
     * toResult gives Result of AuxTokenResponse, and map keeps only its auxToken; a failed Result
     * passes through unchanged.
     */
    suspend fun issueToken(accessToken: String, clientId: String, scopes: List<String>): Result<String> =
        mapToResponse { toResult(api.issueToken("Bearer $accessToken", AuxTokenRequest(clientId, scopes))).map { it.auxToken } }
}

/**
 * Only constructs the repository; the suppression allows the function name that starts with a
 * capital letter.
 */
@Suppress("FunctionName")
internal fun AuxAuthorizationRepositoryFactory(api: AuxAuthorizationApi): AuxAuthorizationRepository = AuxAuthorizationRepository(api)
