package ru.evtatia.sdk.auth

/**
 * The auth SDK's configuration, given by the host application.
 *
 * @property origin the product that opens the auth flow
 */
class Config(val origin: Origin) {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }
}
