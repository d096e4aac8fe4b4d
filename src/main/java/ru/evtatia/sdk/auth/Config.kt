package ru.evtatia.sdk.auth

/**
 * The auth SDK's configuration, given by the host application.
 *
 * @property origin the product that opens the auth flow
 * @property productType the product whose texts the screens show
 * @property remoteConfig screen texts and switches that the product sets
 * @property supportEmail where the "contact support" actions write to
 * @property showServices whether an account is shown with its services
 * @property showNewAccountInformer whether the account choice tells about new accounts
 */
class Config(
    val origin: Origin,
    val productType: ProductType = ProductType.DEFAULT,
    val remoteConfig: RemoteConfig? = null,
    val supportEmail: String = "",
    val showServices: Boolean = true,
    val showNewAccountInformer: Boolean = false,
) {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    enum class ProductType {
        DEFAULT,
        WEBBANKIR
    }
}
