package ru.evtatia.sdk.auth

import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * The auth SDK's configuration, given by the host application.
 *
 * @property origin the product that opens the auth flow
 * @property productType the product the screens are styled for
 * @property apiHost the address of the account API, handed on to the 2FA flow
 * @property accessToken the signed-in user's token, handed on to the 2FA flow
 * @property confirmationHelpActionVisible whether help screens offer their support action
 * @property style the style of the Compose screens
 * @property prefilledData values the screens start with
 * @property emailFillingReason why the email is asked for
 * @property processType the kind of flow the host application starts
 * @property identificationAccessible whether the account's identification may be offered
 */
class Config(
    val origin: Origin,
    val productType: ProductType = ProductType.DEFAULT,
    val apiHost: String? = null,
    val accessToken: String? = null,
    val confirmationHelpActionVisible: Boolean = false,
    val style: ComposeStyle = ComposeStyle(),
    val prefilledData: PrefilledData? = null,
    val emailFillingReason: EmailFillingReason? = null,
    val processType: ProcessType = ProcessType.LOGIN,
    val identificationAccessible: Boolean = false,
) {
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

    /** The kind of flow the host application starts. */
    enum class ProcessType {
        LOGIN,
        LOGIN_SBER,
        REGISTRATION,
        ENROLLMENT,
        EMAIL
    }

    /** Why the email entry screen asks for an email. */
    enum class EmailFillingReason {
        REGISTRATION,
        PASSWORD_RECOVERY
    }

    /** Values the screens start with: [email] for the email entry. */
    class PrefilledData(val email: String? = null)
}
