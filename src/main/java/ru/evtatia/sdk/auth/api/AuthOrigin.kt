package ru.evtatia.sdk.auth.api

/**
 * The product that opened the auth flow.
 */
enum class AuthOrigin {
    WALLET,
    CHECKOUT,
    CORPORATE_BANKING
}
