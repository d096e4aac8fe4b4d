package ru.evtatia.sdk.auth

/**
 * How a sign-in through a social account ended.
 */
object OauthResult {
    /** What became of the social account: a new account was created for it. */
    enum class OauthLinkStatus {
        ACCOUNT_CREATED,
    }
}
