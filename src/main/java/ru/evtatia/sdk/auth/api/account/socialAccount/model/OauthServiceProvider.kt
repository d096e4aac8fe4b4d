package ru.evtatia.sdk.auth.api.account.socialAccount.model

/**
 * The social account providers that an account can be bound to or signed in with.
 */
enum class OauthServiceProvider {
    SBER,
    VK,
    ESIA,
    APPLE,
}
