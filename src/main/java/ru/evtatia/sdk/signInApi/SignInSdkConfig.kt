package ru.evtatia.sdk.signInApi

/**
 * Where and as whom the sign-in SDK calls the account API: [host] (scheme and host, optionally a
 * path), the account's [token] (sent as a Bearer credential) and the optional headers.
 */
data class SignInSdkConfig(
    val host: String,
    val token: String,
    val userAgent: String? = null,
    val applicationUserAgent: String? = null,
    val acceptLanguage: String? = null,
    val isDebug: Boolean = false
)
