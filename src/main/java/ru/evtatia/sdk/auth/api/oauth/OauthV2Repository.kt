package ru.evtatia.sdk.auth.api.oauth

/**
 * OAuth v2: creates an authorization process for a client application.
 */
interface OauthV2Repository {
    fun createAuthorizationCode(clientId: String): Result<Any>
}
