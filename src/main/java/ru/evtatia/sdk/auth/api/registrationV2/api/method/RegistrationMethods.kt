package ru.evtatia.sdk.auth.api.registrationV2.api.method

import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationProcessApi

// Bodies of the registration steps (RegistrationV2Api). Each answer reports the process.
data class RegistrationEmailSetRequest(val email: String)
data class RegistrationPasswordSetRequest(val password: String)
data class RegistrationPhoneSetRequest(val countryCode: String, val phone: String)

class RegistrationInitResponse(val process: RegistrationProcessApi, val tmxSessionId: String?)
class RegistrationEmailSetResponse(val process: RegistrationProcessApi)
class RegistrationPasswordSetResponse(val process: RegistrationProcessApi)
class RegistrationPhoneSetResponse(val process: RegistrationProcessApi)

/** The [accessToken] of a finished registration, or the [process] that still waits for a stage. */
class RegistrationAcquireAuthorizationResponse(val accessToken: String?, val process: RegistrationProcessApi?)
