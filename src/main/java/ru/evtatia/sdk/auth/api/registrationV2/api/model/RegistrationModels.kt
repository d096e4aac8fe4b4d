package ru.evtatia.sdk.auth.api.registrationV2.api.model

/** The product that opened the registration, as the API names it. */
enum class ApiOrigin {
    WALLET,
    CHECKOUT,
    CORPORATE_BANKING
}

/** Body of the init step; its [type] tells which registration starts. */
abstract class RegistrationRequestBase(val type: Type) {
    enum class Type {
        IDENTIFIER,
        LOGIN_OAUTH
    }
}

class RegistrationRequestIdentifier(type: Type, val origin: ApiOrigin) : RegistrationRequestBase(type)

class RegistrationRequestLoginOauth(type: Type, val token: String) : RegistrationRequestBase(type)

/**
 * A registration process as the server reports it: the [stage] it waits in, or the [error] that
 * ended it.
 */
class RegistrationProcessApi(val processId: String, val stage: String?, val error: String?)
