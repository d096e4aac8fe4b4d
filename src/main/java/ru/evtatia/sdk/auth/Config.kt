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

    /** The product the flow's screens are styled for. */
    enum class ProductType {
        DEFAULT,
        WEBBANKIR
    }
}
