package ru.evtatia.sdk.auth.api.oauth.domain

/**
 * Create process request body
 *
 * @param clientId client identifier
 */
data class CreateProcessRequestApi(val clientId: String)
